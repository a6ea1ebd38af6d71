// Plain stand-in for the permission library com.zyq.easypermission (written from its callers in
// this app): the answer to a request. Only the members the app calls.
package com.zyq.easypermission;

import java.util.List;

public abstract class EasyPermissionResult {

    /** All the requested permissions are granted. */
    public void onPermissionsAccess(int requestCode) {
    }

    /** Some were denied: the denied ones. */
    public void onPermissionsDismiss(int requestCode, List<String> rejectPermissions) {
    }
}
