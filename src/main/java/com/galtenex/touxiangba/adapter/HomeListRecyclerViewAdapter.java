/*
 * Binds home list rows from the same task bean as the header adapter, adding the task description
 * under the logo and name; holders come from the home list item layout.
 */
package com.galtenex.touxiangba.adapter;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.util.entity.HomeHeadBean;

import java.util.List;

public class HomeListRecyclerViewAdapter extends BaseRecAdapter<HomeHeadBean, HomeListViewHolder> {
    public HomeListRecyclerViewAdapter(List<HomeHeadBean> listDatas) {
        super(listDatas);
    }

    @Override
    public HomeListViewHolder onCreateHolder() {
        return new HomeListViewHolder(getViewByRes(R.layout.item_home_list_adapter));
    }

    @Override
    public void onHolder(HomeListViewHolder holder, HomeHeadBean item, int position) {
        RequestBuilder<Drawable> request = Glide.with(context).load(item.getTaskLogo());
        // Setting the cross-fade on the builder before into keeps the fade, and into replaces
        // whatever request a recycled row's image view still had.
        request.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
        request.into(holder.iv_image);
        holder.tv_title.setText(item.getTaskName());
        holder.tv_content.setText(item.getTaskDesc());

    }
}
