/*
 * Drives the plane shooter end to end under Robolectric: it opens the game from the game list's
 * fly entry, taps the ready view to start play, steps the main looper one frame at a time, and
 * steers the player's plane with touches until the end screen shows the score. The stage on show
 * is always the first child of the vp_container layout, so each step reads box.getChildAt(0)
 * again. A final lifecycle round trip checks that coming back to the activity starts over at the
 * ready view.
 */
package com.galtenex.touxiangba.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.activity.GameListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** GameListActivity → plane shooter, ready → play → end with the score. */
@RunWith(RobolectricTestRunner.class)
public class GameShooterTest {

    @Test
    public void readyPlayShootLoseShowsScore() {
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        list.findViewById(R.id.ll_fly).performClick();
        // The click only records the started intent in the shadow, so the game activity is built
        // from that intent and gets the same extras.
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<MainGameActivity> c = Robolectric.buildActivity(MainGameActivity.class, intent).setup();
        MainGameActivity game = c.get();
        RelativeLayout box = game.findViewById(R.id.vp_container);
        assertTrue(box.getChildAt(0) instanceof ReadyView);

        box.getChildAt(0).performClick();
        // The click replaces the container's first child with the playing view; the cast fails if
        // that did not happen.
        MainView main = (MainView) box.getChildAt(0);
        // Enemies appear only as frames pass, so frames run until the first one spawns; this loop
        // has no frame limit.
        while (main.enemies.isEmpty()) {
            frame();
        }
        EnemyPlane target = main.enemies.get(0);
        // x is the enemy's horizontal centre; a touch 60 px above the bottom at that x must bring
        // the plane's own centre to x, within 0.01.
        float x = target.getObject_x() + target.getObject_width() / 2;
        touch(main, x, main.getHeight() - 60);
        assertEquals(x, main.myPlane.getObject_x() + main.myPlane.getObject_width() / 2, 0.01);
        // Gives a bullet up to 200 frames to reach the enemy and stops as soon as the score leaves
        // 0.
        for (int i = 0; i < 200 && main.score == 0; i++) {
            frame();
        }
        assertTrue("a bullet destroys the enemy above the plane", main.score > 0);

        // fly into an enemy that is fully on screen
        for (int i = 0; i < 500 && box.getChildAt(0) == main; i++) {
            // Each frame, the first live enemy whose top is on screen (y >= 0) is touched at its
            // centre, pulling the plane into it.
            for (EnemyPlane e : main.enemies) {
                if (e.isAlive && e.getObject_y() >= 0) {
                    touch(main, e.getObject_x() + e.getObject_width() / 2, e.getObject_y() + e.getObject_height() / 2);
                    break;
                }
            }
            frame();
        }
        View end = box.getChildAt(0);
        assertTrue(end instanceof EndView);
        // The end view's text must be the 得分： prefix followed by the score the playing view
        // reached.
        assertEquals("得分：" + main.score, ((TextView) end.findViewById(R.id.tv_game_score)).getText().toString());

        // leaving and coming back starts again from the ready view
        c.pause().stop().restart().start().resume();
        assertTrue(box.getChildAt(0) instanceof ReadyView);
    }

    private static void frame() {
        // idleFor moves the looper's fake clock forward one frame interval and runs whatever the
        // game posted for that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainView.FRAME_MS));
    }

    private static void touch(View v, float x, float y) {
        // Only an ACTION_DOWN is sent, with down time, event time and meta state all 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
