// Plain stand-in for the permission library com.zyq.easypermission (written from its callers in
// this app): asks the framework and reports the answer. Only the members the app calls.
package com.zyq.easypermission;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissionHelper {
    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();
    private EasyPermission pending;

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    void request(EasyPermission request) {
        pending = request;
        ActivityCompat.requestPermissions(request.context, request.perms, request.requestCode);
    }

    /** Reports the framework's answer to the pending request. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, android.app.Activity activity) {
        EasyPermission request = pending;
        if (request == null || request.requestCode != requestCode) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean forGood = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                forGood |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (grantResults.length > 0 && denied.isEmpty()) {
            pending = null;
            report(request, null);
            return;
        }
        report(request, denied.isEmpty() ? Arrays.asList(permissions) : denied);
        if (forGood) {
            offerSettings(request, activity);
        } else {
            pending = null;
        }
    }

    /** Back from the app's settings, reports access if the permissions are now granted. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EasyPermission request = pending;
        if (request == null || request.requestCode != requestCode) {
            return;
        }
        pending = null;
        if (request.granted()) {
            report(request, null);
        }
    }

    private void offerSettings(final EasyPermission request, final android.app.Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(request.alertInfo.title)
                .setMessage(request.alertInfo.message)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, request.requestCode);
                })
                .setNegativeButton("取消", (dialog, which) -> pending = null)
                .show();
    }

    private static void report(EasyPermission request, List<String> denied) {
        if (denied == null) {
            request.result.onPermissionsAccess(request.requestCode);
        } else {
            request.result.onPermissionsDismiss(request.requestCode, denied);
        }
    }
}
