// Plain stand-in for the permission library com.zyq.easypermission (written from its callers in
// this app): the title and text of the prompt that leads to the app's settings. Only the members
// the app calls.
package com.zyq.easypermission.bean;

public class PermissionAlertInfo {
    public final String title;
    public final String message;

    public PermissionAlertInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
