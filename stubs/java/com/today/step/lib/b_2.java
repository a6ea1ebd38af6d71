// Plain stand-in for the step counter library com.today.step.lib (written from its callers in
// this app), under the short names the app calls: b_2 = ISportStepInterface, the step service's
// binder interface; a = its Stub, g0 = asInterface, h0 = getCurrentTimeSportStep.
package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface b_2 extends IInterface {

    /** getCurrentTimeSportStep: today's steps. */
    int h0() throws RemoteException;

    abstract class a extends Binder implements b_2 {
        private static final String DESCRIPTOR = "com.today.step.lib.ISportStepInterface";

        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        /** asInterface: the service runs in the app's own process, so its binder is the interface. */
        public static b_2 g0(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof b_2 ? (b_2) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
