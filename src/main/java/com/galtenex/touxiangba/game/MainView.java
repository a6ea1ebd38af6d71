/*
 * Runs the game loop on the main thread. run re-posts itself every FRAME_MS, sizes an off-screen
 * buffer on the first laid-out pass, and calls nextFrame. nextFrame spawns enemies and bullets by
 * frame count, draws everything into the buffer (drawing also moves objects), then checks
 * collisions and drops dead objects. onDraw only copies the buffer to the screen. When the player
 * is hit, the loop stops and the score goes to toEndView. Detaching stops the loop and frees the
 * bitmaps.
 */
package com.galtenex.touxiangba.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.galtenex.touxiangba.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 游戏进行界面。主线程 Handler 每 FRAME_MS 毫秒走一帧：所有对象画到缓冲图上（画时各自移动一步），
 * 再判断碰撞。玩家的飞机跟随手指并自动发射子弹；撞上敌机或 Boss 子弹即结束，得分交给 toEndView。
 */
public class MainView extends View implements Runnable {
    /**
     * 40 ms per frame is 25 frames a second, so frame counts convert to time: 20 frames is 0.8 s.
     */
    static final int FRAME_MS = 40;

    private final MainGameActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final List<EnemyPlane> enemies = new ArrayList<>();
    final List<BulletClass> bullets = new ArrayList<>();
    final List<BossBulletClass> bossBullets = new ArrayList<>();
    final MyPlane myPlane;
    int score;
    /**
     * Counts frames since the round began; every spawn and fire interval is taken from it.
     */
    private int frame;
    private Bitmap buffer;
    private Canvas bufferCanvas;

    public MainView(MainGameActivity activity) {
        super(activity);
        this.activity = activity;
        myPlane = new MyPlane(getResources());
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop before the bitmaps are recycled, so no later frame draws with them.
        handler.removeCallbacks(this);
        releaseAll(enemies);
        releaseAll(bullets);
        releaseAll(bossBullets);
        myPlane.release();
        if (buffer != null) {
            buffer.recycle();
        }
    }

    @Override
    public void run() {
        // No frame runs until layout gives the view a size, but the loop keeps re-posting.
        if (getWidth() > 0 && getHeight() > 0) {
            if (buffer == null) {
                // The screen size must be set before the first spawn, which uses it to place
                // enemies.
                GameObject.screen_width = getWidth();
                GameObject.screen_height = getHeight();
                buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(buffer);
                // initial takes the centre, so the plane's bottom edge sits half its height above
                // the screen bottom.
                myPlane.initial(0, getWidth() / 2f, getHeight() - myPlane.object_height, 0);
            }
            if (!nextFrame()) {
                activity.toEndView(score);
                // Returns without re-posting, which ends the loop for this view.
                return;
            }
            invalidate();
        }
        handler.postDelayed(this, FRAME_MS);
    }

    /** 走一帧，返回玩家是否还活着 */
    private boolean nextFrame() {
        frame++;
        Resources res = getResources();
        // Spawns a small enemy every 20 frames (0.8 s) at 4–7 px per frame, a medium one every 100
        // (4 s) at 2–3, and a boss every 500 (20 s) at 3.
        if (frame % 20 == 0) {
            spawn(new SmallPlaneClass(res), 4 + random.nextInt(4));
        }
        if (frame % 100 == 0) {
            spawn(new MiddlePlaneClass(res), 2 + random.nextInt(2));
        }
        if (frame % 500 == 0) {
            spawn(new BossPlaneClass(res), 3);
        }
        // Fires a player bullet every 5 frames (0.2 s) from the plane's top centre.
        if (frame % 5 == 0) {
            BulletClass bullet = new BulletClass(res);
            bullet.initial(0, myPlane.object_x + myPlane.object_width / 2, myPlane.object_y, 0);
            bullets.add(bullet);
        }
        for (EnemyPlane enemy : enemies) {
            // Each live boss fires every 25 frames (1 s) from its bottom centre.
            if (enemy instanceof BossPlaneClass && enemy.isAlive && frame % 25 == 0) {
                BossBulletClass bullet = new BossBulletClass(res);
                bullet.initial(0, enemy.object_x + enemy.object_width / 2, enemy.object_y + enemy.object_height, 0);
                bossBullets.add(bullet);
            }
        }

        bufferCanvas.drawColor(Color.rgb(0xDD, 0xEE, 0xFF));
        for (GameObject o : enemies) {
            o.drawSelf(bufferCanvas);
        }
        for (GameObject o : bullets) {
            o.drawSelf(bufferCanvas);
        }
        for (GameObject o : bossBullets) {
            o.drawSelf(bufferCanvas);
        }
        myPlane.drawSelf(bufferCanvas);
        bufferCanvas.drawText(activity.getString(R.string.game_score, score), 20, textPaint.getTextSize() + 20, textPaint);

        // Collisions are tested after drawing, so they use the positions after this frame's move.
        for (EnemyPlane enemy : enemies) {
            if (enemy.isAlive && enemy.isCollide(myPlane)) {
                return false;
            }
        }
        for (BossBulletClass bullet : bossBullets) {
            if (bullet.isAlive && bullet.isCollide(myPlane)) {
                return false;
            }
        }
        // Each live bullet is tested against each live enemy, and points are added only when
        // attacked reports the enemy destroyed.
        for (BulletClass bullet : bullets) {
            for (EnemyPlane enemy : enemies) {
                if (bullet.isAlive && enemy.isAlive && bullet.isCollide(enemy) && enemy.attacked(bullet.harm)) {
                    score += enemy.score;
                }
            }
        }
        // Removing dead objects after the checks releases their bitmaps and keeps the lists from
        // growing.
        removeDead(enemies);
        removeDead(bullets);
        removeDead(bossBullets);
        return true;
    }

    /** 敌机从顶部随机横坐标处出现 */
    private void spawn(EnemyPlane enemy, int speed) {
        // Picks x so the whole plane is on screen: width 480 and a 60 px plane give x in [30,
        // 450). A plane wider than the screen is placed at half. y 0 puts its bottom on the top
        // edge.
        float half = enemy.object_width / 2;
        enemy.initial(speed, half + random.nextFloat() * Math.max(0, GameObject.screen_width - 2 * half), 0, 0);
        enemies.add(enemy);
    }

    private static void removeDead(List<? extends GameObject> list) {
        for (Iterator<? extends GameObject> it = list.iterator(); it.hasNext(); ) {
            GameObject o = it.next();
            if (!o.isAlive) {
                o.release();
                it.remove();
            }
        }
    }

    private static void releaseAll(List<? extends GameObject> list) {
        for (GameObject o : list) {
            o.release();
        }
        list.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The buffer may already be recycled after detaching, so it is checked first.
        if (buffer != null && !buffer.isRecycled()) {
            canvas.drawBitmap(buffer, 0, 0, null);
        }
    }

    /** 飞机跟随手指 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            myPlane.initial(0, event.getX(), event.getY(), 0);
        }
        // Returning true keeps the move events coming after the down event.
        return true;
    }

    /** 玩家的飞机，以 (x, y) 为机身中心 */
    static class MyPlane extends GameObject {
        private Bitmap bitmap;

        MyPlane(Resources resources) {
            super(resources);
            initBitmap();
        }

        @Override
        public void initial(int speed, float x, float y, int music) {
            isAlive = true;
            object_x = x - object_width / 2;
            object_y = y - object_height / 2;
        }

        @Override
        public void logic() {
        }

        @Override
        public void drawSelf(Canvas canvas) {
            canvas.drawBitmap(bitmap, object_x, object_y, paint);
        }

        @Override
        public void initBitmap() {
            bitmap = BitmapFactory.decodeResource(resources, R.mipmap.myplane);
            object_width = bitmap.getWidth();
            object_height = bitmap.getHeight();
        }

        @Override
        public void release() {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
