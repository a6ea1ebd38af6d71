/*
 * Groups a titled, id-tagged list of HeadImageBean entries; because it is Serializable,
 * serializing it also serializes every entry in items.
 */
package com.galtenex.touxiangba.util.entity;

import java.io.Serializable;
import java.util.List;

public class HeadRecommendImageBean implements Serializable {
    /**
     * Stays null until setItems runs; nothing here creates an empty list.
     */
    private List<HeadImageBean> items;
    private String title;
    private String _id;

    public List<HeadImageBean> getItems() {
        return items;
    }

    public void setItems(List<HeadImageBean> items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
