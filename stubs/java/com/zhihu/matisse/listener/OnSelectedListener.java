// Plain stand-in for the image picker com.zhihu.matisse (written from its callers in this app):
// the selection listener the app passes as a lambda.
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
