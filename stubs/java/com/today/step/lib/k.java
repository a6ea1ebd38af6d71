// Plain stand-in for the step counter library com.today.step.lib (written from its callers in
// this app): k = TodayStepManager. Only the members the app calls.
package com.today.step.lib;

import android.app.Application;
import android.content.Intent;

public class k {

    /** startTodayStepService */
    public static void a(Application application) {
        application.startService(new Intent(application, TodayStepService.class));
    }
}
