// Plain stand-in for the image picker com.zhihu.matisse (written from its callers in this app). It
// hands on to the system's image pick intent. Only the members the app calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    final Activity activity;
    final androidx.fragment.app.Fragment fragment;

    private Matisse(Activity activity, androidx.fragment.app.Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** The picker's result goes to this activity's onActivityResult. */
    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    /** The picker's result goes to this fragment's onActivityResult. */
    public static Matisse from(androidx.fragment.app.Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this);
    }

    /** The picked image's Uri (one image is picked at a time). */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }
}
