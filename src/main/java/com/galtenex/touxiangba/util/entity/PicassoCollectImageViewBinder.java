package com.galtenex.touxiangba.util.entity;

/**
 * Binds one collected wallpaper tile. The favourites store only id and img, so the tile shows img.
 * Tapping it opens ImageDetailActivity with the bean as the Serializable "obj" extra.
 */
public class PicassoCollectImageViewBinder extends PicassoImageViewBinder {

    @Override
    protected String image(PicassoImageBean item) {
        return item.getImg();
    }
}
