/*
 * Holds the list of HeadCategoryBean items that BannerItemViewBinder turns into one carousel row.
 */
package com.galtenex.touxiangba.util.entity;

import java.util.List;

public class BannerEntity {

    public List<HeadCategoryBean> banners;

    public List<HeadCategoryBean> getBanners() {
        return banners;
    }

    public void setBanners(List<HeadCategoryBean> banners) {
        this.banners = banners;
    }

}
