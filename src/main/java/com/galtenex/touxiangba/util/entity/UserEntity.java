/*
 * Carries an author profile as plain fields, and only id, name and avatar have getters.
 * Serialization writes every non-transient field, so viptime, auth, follower and isvip also travel
 * with the owning bean.
 */
package com.galtenex.touxiangba.util.entity;

import java.io.Serializable;

/**
 * The author of an avatar. Serializable because it travels inside HeadImageBean as an Intent extra.
 */
public class UserEntity implements Serializable {
    private String id;
    private String name;
    private String avatar;
    private String viptime;
    private String auth;
    private String follower;
    /**
     * Stays false when never set.
     */
    private boolean isvip;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setViptime(String viptime) {
        this.viptime = viptime;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public void setIsvip(boolean isvip) {
        this.isvip = isvip;
    }
}
