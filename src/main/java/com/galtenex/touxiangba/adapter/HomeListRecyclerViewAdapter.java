package com.galtenex.touxiangba.adapter;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.c_2;
import com.bumptech.glide.i;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.util.entity.HomeHeadBean;

import java.util.List;

/**
 * Binds the same way as the head adapter but adds the task description, using the
 * item_home_list_adapter layout.
 */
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
        i<Drawable> request = c_2.u(context).m(item.getTaskLogo());
        request.E0(com.bumptech.glide.load.p.e.c_2.h());
        request.u0(holder.iv_image);
        holder.tv_title.setText(item.getTaskName());
        // Title and description are both overwritten on every bind, so recycled rows show only the
        // current item's text.
        holder.tv_content.setText(item.getTaskDesc());

    }
}
