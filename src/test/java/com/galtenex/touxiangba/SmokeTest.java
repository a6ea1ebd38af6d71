package com.galtenex.touxiangba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appStarts() {
        ZZApplication app = (ZZApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, ZZApplication.getInstance());
        assertTrue(app.getString(R.string.app_name).length() > 0);
    }
}
