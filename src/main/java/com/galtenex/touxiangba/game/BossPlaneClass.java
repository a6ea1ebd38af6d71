/*
 * Moves the boss: it descends until its top reaches the screen top, then sweeps sideways and turns
 * at either edge.
 */
package com.galtenex.touxiangba.game;

import android.content.res.Resources;

import com.galtenex.touxiangba.R;

/**
 * Boss：飞到画面顶部后左右来回移动，由 MainView 让它发射 BossBulletClass；三十发子弹击毁，20000 分。
 */
public class BossPlaneClass extends EnemyPlane {
    private int direction = 1;

    BossPlaneClass(Resources resources) {
        super(resources, R.mipmap.bossplane, 30, 20000);
    }

    @Override
    public void logic() {
        if (object_y < 0) {
            object_y += speed;
            return;
        }
        object_x += speed * direction;
        // A step can cross an edge by up to speed pixels before the direction flips back.
        if (object_x <= 0 || object_x + object_width >= screen_width) {
            direction = -direction;
        }
    }
}
