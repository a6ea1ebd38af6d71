/*
 * A boss-fired bullet that falls straight down. initial() centres it horizontally on the given
 * point with its bottom edge at y. drawSelf() draws it clipped to its own bounds and then advances
 * it through logic(), and it dies once it passes the screen height. Collision uses the GameObject
 * default.
 */
package com.galtenex.touxiangba.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.galtenex.touxiangba.R;

public class BossBulletClass extends GameObject {

    private Bitmap bullet;

    BossBulletClass(Resources resources) {
        super(resources);
        this.initBitmap();
    }

    @Override
    public void initial(int num, float x, float y, int music_wav_small) {
        this.isAlive = true;
        harm = 1;
        speed = 20;
        // Width and height come from initBitmap in the constructor, so they are set by now. With x
        // 300 and width 40, the left edge is 280.
        object_x = x - object_width / 2.0f;
        object_y = y - object_height;
    }

    @Override
    public void logic() {
        // The bullet moves 20 per frame and is marked dead only on the first frame after object_y
        // exceeds screen_height.
        if (object_y <= screen_height) {
            object_y += speed;
        } else {
            isAlive = false;
        }
    }

    @Override
    public void drawSelf(Canvas canvas) {
        if (isAlive) {
            canvas.save();
            //Bitmap切割，不知道需要切哪里，不如先初始化好边界,不就可以了?
            canvas.clipRect(object_x, object_y, object_x + object_width, object_y + object_height);
            canvas.drawBitmap(bullet, object_x, object_y, paint);
            canvas.restore();
            logic();
        }
    }

    @Override
    public void initBitmap() {
        bullet = BitmapFactory.decodeResource(resources, R.mipmap.bossbullet);
        object_width = bullet.getWidth();
        object_height = bullet.getHeight();
    }

    @Override
    public boolean isCollide(GameObject object) {
        return super.isCollide(object);
    }

    @Override
    public void release() {
        if (!bullet.isRecycled()) {
            bullet.recycle();
        }
    }

}
