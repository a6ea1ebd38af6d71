/*
 * Fills header rows with a task's name and its logo, which Glide loads asynchronously with a
 * cross-fade; each holder is inflated from the head item layout.
 */
package com.galtenex.touxiangba.adapter;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.util.entity.HomeHeadBean;

import java.util.List;

public class HeadRecyclerViewAdapter extends BaseRecAdapter<HomeHeadBean, HeadViewHolder> {
    public HeadRecyclerViewAdapter(List<HomeHeadBean> listDatas) {
        super(listDatas);
    }

    @Override
    public HeadViewHolder onCreateHolder() {
        return new HeadViewHolder(getViewByRes(R.layout.item_home_head_adapter));
    }

    @Override
    public void onHolder(HeadViewHolder holder, HomeHeadBean item, int position) {
        RequestBuilder<Drawable> request = Glide.with(context).load(item.getTaskLogo());
        // The transition is set on the same builder before into starts the load, so the cross-fade
        // takes effect; into also replaces any earlier load still bound to a recycled image view.
        request.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
        request.into(holder.iv_image);
        holder.tv_title.setText(item.getTaskName());

    }
}
