/*
 * The player's bullet, which moves upward by a random 100 to 119 per frame. Each drawSelf() draws
 * it clipped to its bounds and then advances it, and it dies once it is above the top edge.
 * isCollide tests whether its rectangle overlaps the target's, with a vertical margin set by the
 * target type: 30 for small planes, 20 for middle planes, 10 otherwise. On a hit it also marks the
 * bullet dead.
 */
package com.galtenex.touxiangba.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.galtenex.touxiangba.R;

import java.util.Random;

/**
 * 子弹类
 *
 */

public class BulletClass extends GameObject {
    private Bitmap bullet;

    BulletClass(Resources resources) {
        super(resources);
        initBitmap();
    }

    /**
     * 初始化参数
     */
    public void initial(int p, float x, float y, int music_wav_small) {
        isAlive = true;
        harm = 1;
        // A new Random is created on every initial() call.
        Random rand = new Random();
        speed = rand.nextInt(20) + 100;//100-119
        // The bullet is centred on x, with its bottom edge at y.
        object_x = x - object_width / 2.0f;
        object_y = y - object_height;
    }

    public void logic() {
        // The check comes before the move, so the last step can leave object_y negative while the
        // bullet is still alive for one more drawn frame.
        if (object_y >= 0) {
            object_y -= speed;
        } else {
            isAlive = false;
        }
    }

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

    /**
     * The bitmap's size becomes the object's width and height, which initial() and isCollide
     * depend on. The constructor runs this first.
     */
    public void initBitmap() {
        bullet = BitmapFactory.decodeResource(resources, R.mipmap.bullet);
        object_width = bullet.getWidth();
        object_height = bullet.getHeight();
    }

    public boolean isCollide(GameObject object) {
        // Each branch rules out a hit when the rectangles are apart on either axis. Vertically,
        // gaps smaller than the margin still count. A bullet whose bottom is at 100 hits a small
        // plane whose top is at 120, because 100 plus 30 is 130, which is greater than 120.
        if (object instanceof SmallPlaneClass) {
            //横向方向，矩形是否有所接触
            if (object_x <= object.getObject_x() && object_x + object_width <= object.getObject_x()) {
                return false;
            } else if (object.getObject_x() <= object_x && object.getObject_x() + object.getObject_width() <= object_x) {
                return false;
            }
            //纵向方向，矩形是否有所接触
            if (object_y <= object.getObject_y() && object_y + object_height + 30 <= object.getObject_y()) {
                return false;
            } else if (object.getObject_y() <= object_y && object.getObject_y() + object.getObject_height() + 30 <= object_y) {
                return false;
            }
        } else if (object instanceof MiddlePlaneClass) {
            //横向方向，矩形是否有所接触
            if (object_x <= object.getObject_x() && object_x + object_width <= object.getObject_x()) {
                return false;
            } else if (object.getObject_x() <= object_x && object.getObject_x() + object.getObject_width() <= object_x) {
                return false;
            }
            //纵向方向，矩形是否有所接触
            if (object_y <= object.getObject_y() && object_y + object_height + 20 <= object.getObject_y()) {
                return false;
            } else if (object.getObject_y() <= object_y && object.getObject_y() + object.getObject_height() + 20 <= object_y) {
                return false;
            }
        } else {
            //横向方向，矩形是否有所接触
            if (object_x <= object.getObject_x() && object_x + object_width <= object.getObject_x()) {
                return false;
            } else if (object.getObject_x() <= object_x && object.getObject_x() + object.getObject_width() <= object_x) {
                return false;
            }
            //纵向方向，矩形是否有所接触
            if (object_y <= object.getObject_y() && object_y + object_height + 10 <= object.getObject_y()) {
                return false;
            } else if (object.getObject_y() <= object_y && object.getObject_y() + object.getObject_height() + 10 <= object_y) {
                return false;
            }
        }

        // Any hit consumes the bullet, so one bullet never scores twice.
        isAlive = false;
        return true;
    }

    public void release() {
        // The check skips a bitmap that is already recycled, so release can be called more than
        // once.
        if (!bullet.isRecycled()) {
            bullet.recycle();
        }
    }
}
