/*
 * Sets up a small enemy from the smallplane image with 1 blood, worth 1000 points.
 */
package com.galtenex.touxiangba.game;

import android.content.res.Resources;

import com.galtenex.touxiangba.R;

/**
 * 小型敌机：一发子弹击毁，1000 分。
 */
public class SmallPlaneClass extends EnemyPlane {

    SmallPlaneClass(Resources resources) {
        super(resources, R.mipmap.smallplane, 1, 1000);
    }
}
