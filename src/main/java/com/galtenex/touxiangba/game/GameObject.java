/*
 * Holds the state every game object shares and the per-frame contract: initial places an object,
 * drawSelf paints it and, for moving objects, calls logic to step it, and release frees its
 * bitmap. The screen size fields are static, so all objects read one size.
 */
package com.galtenex.touxiangba.game;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 游戏对象（飞机、子弹）的基类：位置、尺寸、是否存活、伤害和速度。
 * 每帧 drawSelf 画出自己并调用 logic 移动一步。
 */
public abstract class GameObject {
    /** 游戏画面的宽高，由 MainView 在尺寸确定后设置 */
    protected static int screen_width;
    protected static int screen_height;

    protected boolean isAlive;
    /** 击中对方时造成的伤害 */
    protected int harm;
    /** 每帧移动的像素 */
    protected int speed;
    protected float object_x;
    protected float object_y;
    protected float object_width;
    protected float object_height;
    protected Resources resources;
    protected Paint paint;

    public GameObject(Resources resources) {
        this.resources = resources;
        this.paint = new Paint();
    }

    /**
     * Each subclass decides what x and y mean: enemies take centre and bottom, the player plane
     * takes its centre.
     */
    public abstract void initial(int speed, float x, float y, int music);

    public abstract void logic();

    public abstract void drawSelf(Canvas canvas);

    public abstract void initBitmap();

    public abstract void release();

    /** 两个矩形是否相交 */
    public boolean isCollide(GameObject object) {
        // Uses strict comparisons, so rectangles that only touch do not collide: x spans 0–50 and
        // 50–100 share an edge but miss.
        return object_x < object.object_x + object.object_width && object.object_x < object_x + object_width
                && object_y < object.object_y + object.object_height && object.object_y < object_y + object_height;
    }

    public float getObject_x() {
        return object_x;
    }

    public float getObject_y() {
        return object_y;
    }

    public float getObject_width() {
        return object_width;
    }

    public float getObject_height() {
        return object_height;
    }
}
