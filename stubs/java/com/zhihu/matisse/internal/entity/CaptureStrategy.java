// Plain stand-in for the image picker com.zhihu.matisse (written from its callers in this app):
// where a photo taken in the picker is stored. The system picker offers no capture, so nothing is
// kept.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
