// Plain stand-in for the step counter library com.today.step.lib (written from its callers in
// this app): the service that counts today's steps from the step counter sensor. Today's steps
// are the counter minus the counter at the day's first reading, kept in SharedPreferences by
// date. A notification shows them; a tap on it goes to the app's BaseClickBroadcast receiver.
package com.today.step.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts today's steps from the step counter sensor alone, keeping the day's base reading and
 * count in preferences and showing them in an ongoing notification; on a device without that
 * sensor this stub registers no listener and always reports 0 steps, whereas the library falls
 * back to detecting steps from the accelerometer.
 */
public class TodayStepService extends Service implements SensorEventListener {
    private static final String PREFS = "today_step";
    private static final String KEY_DATE = "date";
    private static final String KEY_BASE = "base";
    private static final String KEY_STEPS = "steps";
    private static final String CHANNEL = "today_step";
    private static final int NOTIFICATION_ID = 1001;

    private SharedPreferences prefs;
    private SensorManager sensorManager;

    private final ISportStepInterface.Stub binder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            return todaySteps();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
        notifySteps();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int counter = (int) event.values[0];
        String today = today();
        if (!today.equals(prefs.getString(KEY_DATE, ""))) {
            // The day's first reading.
            prefs.edit().putString(KEY_DATE, today).putInt(KEY_BASE, counter).putInt(KEY_STEPS, 0).apply();
        } else {
            int base = prefs.getInt(KEY_BASE, counter);
            if (counter < base) {
                // The counter restarted with the device: carry on from the steps counted so far.
                base = counter - prefs.getInt(KEY_STEPS, 0);
            }
            int steps = counter - base;
            prefs.edit().putInt(KEY_BASE, base).putInt(KEY_STEPS, steps).apply();
        }
        notifySteps();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private int todaySteps() {
        return today().equals(prefs.getString(KEY_DATE, "")) ? prefs.getInt(KEY_STEPS, 0) : 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private void notifySteps() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "计步", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("今日步数：" + todaySteps())
                .setOngoing(true);
        ComponentName receiver = clickReceiver();
        if (receiver != null) {
            PendingIntent click = PendingIntent.getBroadcast(this, 0, new Intent().setComponent(receiver),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(click);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** The app's BaseClickBroadcast among the receivers of its manifest. */
    private ComponentName clickReceiver() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info.receivers != null) {
            for (ActivityInfo receiver : info.receivers) {
                try {
                    if (BaseClickBroadcast.class.isAssignableFrom(Class.forName(receiver.name))) {
                        return new ComponentName(this, receiver.name);
                    }
                } catch (ClassNotFoundException e) {
                    // not one of this app's classes: skip it
                }
            }
        }
        return null;
    }
}
