/*
 * Carries the behaviour all enemies share, so each subclass supplies only an image, full blood and
 * score. initial places the plane and refills its blood, drawSelf paints it and then moves it one
 * step, attacked lowers blood until it dies, and release frees the decoded bitmap.
 */
package com.galtenex.touxiangba.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * 敌机：从画面上方飞下来，被子弹击中时生命值减去子弹的 harm，打光后死亡并给出 score 分。
 */
abstract class EnemyPlane extends GameObject {
    private final int bitmapId;
    private final int fullBlood;
    final int score;
    int blood;
    private Bitmap bitmap;

    EnemyPlane(Resources resources, int bitmapId, int fullBlood, int score) {
        super(resources);
        this.bitmapId = bitmapId;
        this.fullBlood = fullBlood;
        this.score = score;
        initBitmap();
    }

    /** speed 像素每帧，x 为机身中心，y 为机身底边 */
    @Override
    public void initial(int speed, float x, float y, int music) {
        isAlive = true;
        harm = 1;
        blood = fullBlood;
        this.speed = speed;
        // Converts the centre x and bottom y to the top-left corner: a 60×40 image placed at (100,
        // 0) starts at (70, −40), just above the screen.
        object_x = x - object_width / 2;
        object_y = y - object_height;
    }

    @Override
    public void logic() {
        if (object_y < screen_height) {
            object_y += speed;
        } else {
            // It is marked dead once its top passes the bottom edge, so MainView removes it.
            isAlive = false;
        }
    }

    /** 受到 harm 点伤害，返回是否被击毁 */
    boolean attacked(int harm) {
        blood -= harm;
        if (blood <= 0) {
            isAlive = false;
        }
        // Returns true on every call once blood is at or below zero, so callers check isAlive
        // first to count a kill only once.
        return !isAlive;
    }

    @Override
    public void drawSelf(Canvas canvas) {
        if (isAlive) {
            canvas.drawBitmap(bitmap, object_x, object_y, paint);
            logic();
        }
    }

    @Override
    public void initBitmap() {
        bitmap = BitmapFactory.decodeResource(resources, bitmapId);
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
