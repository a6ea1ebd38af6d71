/*
 * Carries one wallpaper record as text. Only id, thumb and img have getters, and
 * PicassoImageViewBinder reads them. Java serialization still writes every non-transient field, so
 * setter-only ones such as views, favs and preview also reach the detail screen.
 */
package com.galtenex.touxiangba.util.entity;

import java.io.Serializable;

/**
 * An image wallpaper: thumb is the grid image, img the full-size one. Serializable because
 * it travels to ImageDetailActivity as the "obj" Intent extra.
 */
public class PicassoImageBean implements Serializable {
    private String id;
    /**
     * When this is null or empty, the tile loads img instead.
     */
    private String thumb;
    /**
     * The full-size picture, also used as the tile's fallback.
     */
    private String img;
    private String views;
    private String ncos;
    private String rank;
    private String sourceType;
    private String wp;
    private String favs;
    private String atime;
    private String cid;
    private String rule;
    private String preview;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setNcos(String ncos) {
        this.ncos = ncos;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setWp(String wp) {
        this.wp = wp;
    }

    public void setFavs(String favs) {
        this.favs = favs;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
}
