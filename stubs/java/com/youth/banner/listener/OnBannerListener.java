// Plain stand-in for com.youth.banner.listener.OnBannerListener (written from its callers in this
// app): a click on a banner page, with the page's position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
