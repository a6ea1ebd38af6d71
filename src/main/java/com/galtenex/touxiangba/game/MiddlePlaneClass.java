/*
 * Sets up a medium enemy from the middleplane image with 5 blood, worth 5000 points.
 */
package com.galtenex.touxiangba.game;

import android.content.res.Resources;

import com.galtenex.touxiangba.R;

/**
 * 中型敌机：五发子弹击毁，5000 分。
 */
public class MiddlePlaneClass extends EnemyPlane {

    MiddlePlaneClass(Resources resources) {
        super(resources, R.mipmap.middleplane, 5, 5000);
    }
}
