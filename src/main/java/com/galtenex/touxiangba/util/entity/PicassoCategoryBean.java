/*
 * Holds one wallpaper category record as text. id, name and cover have getters:
 * PicassoCategoryViewBinder shows cover and name on the tile and passes id and name to the image
 * list. The remaining fields have setters only.
 */
package com.galtenex.touxiangba.util.entity;

/**
 * An image wallpaper category; the tile shows its cover.
 */
public class PicassoCategoryBean {
    /**
     * Sent as the "type" extra when the tile is tapped.
     */
    private String id;
    /**
     * Shown as the tile title and sent as the "typeName" extra.
     */
    private String name;
    /**
     * The address Glide loads into the tile.
     */
    private String cover;
    private String count;
    private String ename;
    private String rname;
    private String coverTemp;
    private String rank;
    private String icover;
    private String atime;
    private String type;
    private String picassoCover;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setCoverTemp(String coverTemp) {
        this.coverTemp = coverTemp;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setIcover(String icover) {
        this.icover = icover;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPicassoCover(String picassoCover) {
        this.picassoCover = picassoCover;
    }
}
