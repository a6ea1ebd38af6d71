/*
 * Holds one avatar image entry: an id, a tag, the thumb value that HeadImageViewBinder hands to
 * Glide, and an attached UserEntity.
 */
package com.galtenex.touxiangba.util.entity;

import java.io.Serializable;

public class HeadImageBean implements Serializable {
    private String id;
    private String tag;
    private String thumb;
    /**
     * HeadImageViewBinder passes this bean as a Serializable extra, which serializes userEntity
     * too, so that type must stay Serializable.
     */
    private UserEntity userEntity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public UserEntity getUserEntity() {
        return userEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }
}
