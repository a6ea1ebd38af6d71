// Plain stand-in for the image picker com.zhihu.matisse (written from its callers in this app),
// under the short names the app calls: a = Matisse. It hands on to the system's image pick
// intent. Only the members the app calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class a {
    final Activity activity;
    final androidx.fragment.app.Fragment fragment;

    private a(Activity activity, androidx.fragment.app.Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** from: the picker's result goes to this activity's onActivityResult. */
    public static a c(Activity activity) {
        return new a(activity, null);
    }

    /** from: the picker's result goes to this fragment's onActivityResult. */
    public static a c(androidx.fragment.app.Fragment fragment) {
        return new a(fragment.getActivity(), fragment);
    }

    /** choose */
    public c_2 a(Set<b_2> mimeTypes) {
        return new c_2(this);
    }

    /** choose, with mediaTypeExclusive */
    public c_2 b(Set<b_2> mimeTypes, boolean mediaTypeExclusive) {
        return new c_2(this);
    }

    /** obtainResult: the picked image's Uri (one image is picked at a time). */
    public static List<Uri> f(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }
}
