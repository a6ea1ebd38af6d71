// Plain stand-in for the permission library com.zyq.easypermission (written from its callers in
// this app): one permission request. Only the members the app calls.
package com.zyq.easypermission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.zyq.easypermission.bean.PermissionAlertInfo;

public class EasyPermission {
    Activity context;
    int requestCode;
    String[] perms = new String[0];
    PermissionAlertInfo alertInfo;
    EasyPermissionResult result;

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission mContext(Activity context) {
        this.context = context;
        return this;
    }

    public EasyPermission mRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        this.perms = perms;
        return this;
    }

    /** Always on in this app; a permission denied for good offers the settings. */
    public EasyPermission setAutoOpenAppDetails(boolean autoOpenAppDetails) {
        return this;
    }

    /** What the settings prompt says. */
    public EasyPermission mAlertInfo(PermissionAlertInfo alertInfo) {
        this.alertInfo = alertInfo;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result;
        return this;
    }

    /** Reports at once when all are granted, else asks the framework. */
    public EasyPermission requestPermission() {
        if (granted()) {
            result.onPermissionsAccess(requestCode);
        } else {
            EasyPermissionHelper.getInstance().request(this);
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
