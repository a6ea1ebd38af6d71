// Plain stand-in for the image picker com.zhihu.matisse (written from its callers in this app):
// the "original" check box listener the app passes as a lambda.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
