// Plain stand-in for the image picker com.zhihu.matisse (written from its callers in this app):
// c_2 = SelectionCreator. The system picker draws its own grid, so the look-and-feel settings are
// only kept; forResult starts the system's image pick intent. Only the members the app calls.
package com.zhihu.matisse;

import android.content.Intent;
import android.provider.MediaStore;

import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

public final class c_2 {
    private final a matisse;

    c_2(a matisse) {
        this.matisse = matisse;
    }

    /** autoHideToolbarOnSingleTap */
    public c_2 a(boolean enable) {
        return this;
    }

    /** capture */
    public c_2 b(boolean enable) {
        return this;
    }

    /** captureStrategy */
    public c_2 c(com.zhihu.matisse.internal.entity.a captureStrategy) {
        return this;
    }

    /** countable */
    public c_2 d(boolean countable) {
        return this;
    }

    /** forResult: opens the system's image picker; the result comes back with this request code. */
    public void e(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (matisse.fragment != null) {
            matisse.fragment.startActivityForResult(intent, requestCode);
        } else {
            matisse.activity.startActivityForResult(intent, requestCode);
        }
    }

    /** gridExpectedSize */
    public c_2 f(int size) {
        return this;
    }

    /** imageEngine */
    public c_2 g(com.zhihu.matisse.d.b.a imageEngine) {
        return this;
    }

    /** maxOriginalSize */
    public c_2 h(int size) {
        return this;
    }

    /** maxSelectable: the app always asks for one image, which is what the system picker returns. */
    public c_2 i(int maxSelectable) {
        return this;
    }

    /** originalEnable */
    public c_2 j(boolean enable) {
        return this;
    }

    /** restrictOrientation */
    public c_2 k(int orientation) {
        return this;
    }

    /** setOnCheckedListener: the system picker has no "original" check box, so it is never called. */
    public c_2 l(OnCheckedListener listener) {
        return this;
    }

    /** setOnSelectedListener: the system picker reports no selection changes, so it is never called. */
    public c_2 m(OnSelectedListener listener) {
        return this;
    }

    /** showSingleMediaType */
    public c_2 n(boolean enable) {
        return this;
    }

    /** thumbnailScale */
    public c_2 o(float scale) {
        return this;
    }
}
