// Plain stand-in for the permission library com.zyq.easypermission (written from its callers in
// this app): f.c_2 = PermissionAlertInfo, the title and text of the prompt that leads to the
// app's settings. Only the members the app calls.
package com.zyq.easypermission.f;

public class c_2 {
    public final String title;
    public final String message;

    public c_2(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
