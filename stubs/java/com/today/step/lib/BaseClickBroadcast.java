// Plain stand-in for the step counter library com.today.step.lib (written from its callers in
// this app): the receiver a tap on the step notification goes to. The app declares its own
// subclass in the manifest; the service finds it there.
package com.today.step.lib;

import android.content.BroadcastReceiver;

public abstract class BaseClickBroadcast extends BroadcastReceiver {
}
