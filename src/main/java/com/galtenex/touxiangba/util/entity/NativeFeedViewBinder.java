/*
 * Shows feed ads in a multitype RecyclerView list. onCreateViewHolder inflates item_native_feed
 * and caches its container. onBindViewHolder moves the ad's rendered express view into that
 * container, taking it out of any row that still holds it.
 */
package com.galtenex.touxiangba.util.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;

/**
 * Binds one feed ad row: the ad's rendered express view is placed in the row's container.
 */
public class NativeFeedViewBinder extends ItemViewBinder<TTNativeExpressAd, NativeFeedViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_native_feed, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, TTNativeExpressAd item) {
        View adView = item.getExpressAdView();
        // A recycled row still holds the ad it showed before, so it is emptied first; a null ad
        // view leaves the row blank.
        holder.fl_ad.removeAllViews();
        if (adView != null) {
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the view is detached from wherever it sits, such as a row bound earlier to the
            // same ad.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            holder.fl_ad.addView(adView);
        }
    }

    /**
     * Looks up fl_ad once per holder instead of on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout fl_ad;

        ViewHolder(View itemView) {
            super(itemView);
            fl_ad = itemView.findViewById(R.id.fl_ad);
        }
    }
}
