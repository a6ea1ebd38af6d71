/*
 * Keeps one lazily created instance that remembers a single pending callback between
 * chekPermissions and the result the activity forwards. Request code 100 links the two, and a new
 * check replaces any callback still waiting. The callback is cleared before it is answered, so one
 * framework result reaches it at most once.
 */
package com.galtenex.touxiangba.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: passes at once when all are granted, else asks the framework and reports
 * the answer, which the activity hands back through onRequestPermissionsResult.
 */
public class PermissionsUtils {

    /**
     * Matched in onRequestPermissionsResult so that results of the activity's other requests are
     * ignored.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PermissionsUtils sInstance;
    private IPermissionsResult mPermissionsResult;

    /**
     * passPermissons means every requested permission is granted; forbitPermissons means at least
     * one was refused or no grant came back.
     */
    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    public static PermissionsUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsUtils();
        }
        return sInstance;
    }

    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        // Stored first so the forwarded result can reach it later.
        mPermissionsResult = permissionsResult;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions still lacking are requested: with camera granted and storage not,
            // the dialog asks for storage alone.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, the callback is answered synchronously and no
        // framework request is made.
        if (missing.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            ActivityCompat.requestPermissions(context, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // Foreign request codes, and results with no pending callback, are ignored.
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        IPermissionsResult result = mPermissionsResult;
        // Cleared before the callback runs, so a callback that starts another check can store a
        // fresh callback without it being wiped.
        mPermissionsResult = null;
        // A single refusal decides the outcome: grants {0, -1} report forbitPermissons.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result.forbitPermissons();
                return;
            }
        }
        // An empty result array has nothing granted, so it is reported as a refusal rather than a
        // pass.
        if (grantResults.length > 0) {
            result.passPermissons();
        } else {
            result.forbitPermissons();
        }
    }
}
