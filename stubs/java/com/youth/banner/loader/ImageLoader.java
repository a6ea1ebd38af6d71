// Plain stand-in for com.youth.banner.loader.ImageLoader (written from its callers in this app):
// the base of the loaders that draw a banner page's image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
