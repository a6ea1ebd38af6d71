// Plain stand-in for the permission library com.zyq.easypermission (written from its callers in
// this app), under the short names the app calls: a_2 = EasyPermission, one permission request.
// Only the members the app calls.
package com.zyq.easypermission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class a_2 {
    Activity context;
    int requestCode;
    String[] perms = new String[0];
    com.zyq.easypermission.f.c_2 alertInfo;
    e result;

    /** build */
    public static a_2 a() {
        return new a_2();
    }

    /** mContext */
    public a_2 v(Activity context) {
        this.context = context;
        return this;
    }

    /** mRequestCode */
    public a_2 n(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** mPerms */
    public a_2 m(String... perms) {
        this.perms = perms;
        return this;
    }

    /** setAutoOpenAppDetails: always on in this app; a permission denied for good offers the settings. */
    public a_2 u(boolean autoOpenAppDetails) {
        return this;
    }

    /** mAlertInfo: what the settings prompt says. */
    public a_2 l(com.zyq.easypermission.f.c_2 alertInfo) {
        this.alertInfo = alertInfo;
        return this;
    }

    /** mResult */
    public a_2 o(e result) {
        this.result = result;
        return this;
    }

    /** requestPermission: reports at once when all are granted, else asks the framework. */
    public a_2 s() {
        if (granted()) {
            result.onPermissionsAccess(requestCode);
        } else {
            c_2.e().request(this);
        }
        return this;
    }

    boolean granted() {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
