// Plain stand-in for the step counter library com.today.step.lib (written from its callers in this
// app): starts the step service. Only the members the app calls.
package com.today.step.lib;

import android.app.Application;
import android.content.Intent;

public class TodayStepManager {

    public static void startTodayStepService(Application application) {
        application.startService(new Intent(application, TodayStepService.class));
    }
}
