/*
 * Exercises the step screen RunActivity, its step service and the notification that service posts,
 * under Robolectric with a fake step-counter sensor and the stub server. openRun builds a real
 * TodayStepService and registers its binder so that the activity's bindService connects to that
 * instance. counterReads pushes counter values to every registered listener, and
 * TrackersSupport.advance moves the looper and the wall clock together to drive the five-minute
 * coin countdowns. Claims are checked on screen and again on the server through the login token.
 * setUp gives each test a fresh sensor and login, and tearDown restores the time zone and the ad
 * flag.
 */
package com.galtenex.touxiangba;

import static com.galtenex.touxiangba.TrackersSupport.claimDialogGold;
import static com.galtenex.touxiangba.TrackersSupport.settle;
import static com.galtenex.touxiangba.TrackersSupport.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.touxiangba.activity.RunActivity;
import com.galtenex.touxiangba.activity.SplashActivity;
import com.today.step.lib.TodayStepService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Steps and step-goal gifts, the timed step coins, the step notification. */
@RunWith(RobolectricTestRunner.class)
public class TrackersStepTest {
    private Application app;
    private SensorManager sensors;
    /**
     * A TYPE_STEP_COUNTER sensor added to the shadow SensorManager, so code that looks up the step
     * counter finds one to listen on.
     */
    private Sensor counter;
    private String token;

    @BeforeClass
    public static void server() {
        StubServerRule.await();
    }

    @Before
    public void setUp() throws Exception {
        ZZApplication.isShowAd = false;
        app = RuntimeEnvironment.getApplication();
        sensors = app.getSystemService(SensorManager.class);
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        token = StubServerRule.login();
    }

    @After
    public void tearDown() {
        TrackersSupport.restoreTime();
        ZZApplication.isShowAd = false;
    }

    /** RunActivity bound to a running step service, its goals loaded. */
    private ActivityController<RunActivity> openRun() {
        TodayStepService service = Robolectric.buildService(TodayStepService.class).create().get();
        // Mapping the service's component to its binder lets the activity's bindService reach the
        // instance built just above; without it the bind would find no service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), service.onBind(null));
        // runprice 10 is what each timed coin pays, and t6 is the taskId its claims carry on the
        // server.
        Intent intent = new Intent().putExtra("title", "走路赚金币").putExtra("runprice", "10").putExtra("tasktypeid", "t6");
        ActivityController<RunActivity> run = Robolectric.buildActivity(RunActivity.class, intent).setup();
        // Waits for the requests that load the step goals before any test reads them.
        settle();
        return run;
    }

    private void counterReads(int value) {
        // Sends one step-counter event carrying the given value to every listener registered on
        // the shadow sensor manager.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {value}).build());
    }

    private static String text(RunActivity run, int id) {
        return ((TextView) run.findViewById(id)).getText().toString();
    }

    @Test
    public void sensorStepsShowAndAReachedGoalGivesItsRewardOnce() throws Exception {
        RunActivity run = openRun().get();
        assertEquals("1000", text(run, R.id.id_phase_tv_1));
        assertEquals("今日目标：10000", text(run, R.id.id_mb));
        // Two readings 1000 apart: after three seconds of looper time let the screen poll, the
        // test expects the 1000 difference, not either raw total.
        counterReads(52000);
        counterReads(53000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1000", text(run, R.id.mStepCount0));

        ImageView goal1 = run.findViewById(R.id.id_phase_iv_1);
        goal1.performClick();
        settle();
        assertEquals("+10", claimDialogGold());
        tapDialog(R.id.mPush);
        // The claimed goal swaps to its claimed icon, and the second click below must then add no
        // claim.
        assertEquals(R.drawable.lottery_phase_1_icon, shadowOf(goal1.getDrawable()).getCreatedFromResId());
        goal1.performClick();
        settle();
        JSONArray claims = TrackersSupport.receives(token);
        assertEquals(1, claims.length());
        // receiveType 4 and taskId r1 come from the server's goal data, not from the intent's t6.
        assertEquals(4, claims.getJSONObject(0).getInt("receiveType"));
        assertEquals("r1", claims.getJSONObject(0).getString("taskId"));

        run.findViewById(R.id.id_phase_iv_2).performClick();
        // 1000 steps reach only the first goal, so the second is refused by toast.
        assertEquals("当前步数还不够哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTimedStepCoinClaimsAfterItsCountdownAndStartsItsOwnAgain() throws Exception {
        RunActivity run = openRun().get();
        TextView coin2 = run.findViewById(R.id.mGold2);
        // A fresh screen starts the coin on its countdown, 04:ss or 05:ss.
        assertTrue(TrackersSupport.isCountdown(coin2));
        // Five minutes on both the looper and the local clock finish the countdown.
        TrackersSupport.advance(Duration.ofMinutes(5));
        assertEquals("可领取", coin2.getText().toString());

        coin2.performClick();
        settle();
        assertEquals("+10", claimDialogGold());
        JSONObject claim = TrackersSupport.receives(token).getJSONObject(0);
        assertEquals("t6", claim.getString("taskId"));
        assertEquals(10, claim.getInt("receiveGold"));
        // One second of looper time lets the claimed coin restart its own countdown, while mGold1
        // stays claimable: one coin's restart does not reset the other.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TrackersSupport.isCountdown(coin2));
        assertEquals("可领取", text(run, R.id.mGold1));
    }

    @Test
    public void withAdsACoinDoublesOnlyOnceTheVideoIsWatched() throws Exception {
        ZZApplication.isShowAd = true;
        RunActivity run = openRun().get();
        TrackersSupport.advance(Duration.ofMinutes(5));
        run.findViewById(R.id.mGold2).performClick();
        settle();
        StubServerRule.doublesOnlyAfterTheVideo();
    }

    @Test
    public void aClosedRunScreenStopsPollingStepsAndCountingDown() throws Exception {
        ActivityController<RunActivity> controller = openRun();
        RunActivity run = controller.get();
        TextView coin2 = run.findViewById(R.id.mGold2);
        // Runs the full lifecycle to destroy, with a pause and resume in between, so the later
        // events reach only a closed screen.
        controller.pause().resume().pause().stop().destroy();
        counterReads(52000);
        counterReads(53000);
        TrackersSupport.advance(Duration.ofMinutes(5));
        // The count stays 0 and the coin stays mid-countdown, showing that the destroyed screen
        // stopped both its step polling and its timer; exactly one service connection was unbound.
        assertEquals("0", text(run, R.id.mStepCount0));
        assertTrue(TrackersSupport.isCountdown(coin2));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void theStepNotificationOpensSplashWhenTheAppIsInTheBackground() throws Exception {
        // Creating the service alone posts the step notification while no activity is running, as
        // when the app is in the background.
        Robolectric.buildService(TodayStepService.class).create();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from outside any
        // activity.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
