/*
 * Holds a video category as text: id and name can be read back, while cover and type can only be
 * set.
 */
package com.galtenex.touxiangba.util.entity;

/**
 * A video wallpaper category.
 */
public class VideoCategoryBean {
    private String id;
    private String name;
    private String cover;
    private String type;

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

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setType(String type) {
        this.type = type;
    }
}
