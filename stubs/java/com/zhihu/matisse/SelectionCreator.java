// Plain stand-in for the image picker com.zhihu.matisse (written from its callers in this app): the
// picker's settings. The system picker draws its own grid, so the look-and-feel settings are only
// kept; forResult starts the system's image pick intent. Only the members the app calls.
package com.zhihu.matisse;

import android.content.Intent;
import android.provider.MediaStore;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

public final class SelectionCreator {
    private final Matisse matisse;

    SelectionCreator(Matisse matisse) {
        this.matisse = matisse;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    /** Opens the system's image picker; the result comes back with this request code. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (matisse.fragment != null) {
            matisse.fragment.startActivityForResult(intent, requestCode);
        } else {
            matisse.activity.startActivityForResult(intent, requestCode);
        }
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        return this;
    }

    /** The app always asks for one image, which is what the system picker returns. */
    public SelectionCreator maxSelectable(int maxSelectable) {
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    /** The system picker has no "original" check box, so it is never called. */
    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        return this;
    }

    /** The system picker reports no selection changes, so it is never called. */
    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean enable) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }
}
