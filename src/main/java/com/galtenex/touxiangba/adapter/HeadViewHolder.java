package com.galtenex.touxiangba.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.touxiangba.R;

/**
 * Row of the task hub's top grid: a logo and a task name.
 */
class HeadViewHolder extends BaseRecViewHolder {

    public ImageView iv_image;
    public TextView tv_title;

    public HeadViewHolder(View itemView) {
        super(itemView);
        iv_image = itemView.findViewById(R.id.iv_image);
        tv_title = itemView.findViewById(R.id.tv_title);
    }
}
