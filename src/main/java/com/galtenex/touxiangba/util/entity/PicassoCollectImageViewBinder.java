package com.galtenex.touxiangba.util.entity;

/**
 * Binds one collected wallpaper tile. The favourites store only id and img, so the tile shows img
 * (PicassoImageViewBinder's fallback where there is no thumb). Tapping it opens ImageDetailActivity
 * with the bean as the Serializable "obj" extra.
 */
public class PicassoCollectImageViewBinder extends PicassoImageViewBinder {
}
