// Plain stand-in for the image picker com.zhihu.matisse (written from its callers in this app):
// b_2 = MimeType. Only the members the app calls.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum b_2 {
    JPEG, PNG, GIF, BMP, WEBP;

    /** ofImage */
    public static Set<b_2> g() {
        return EnumSet.allOf(b_2.class);
    }
}
