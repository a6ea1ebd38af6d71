package com.galtenex.touxiangba.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.touxiangba.R;

/**
 * Row of the task hub's task list: a logo, a task name and its description.
 */
class HomeListViewHolder extends BaseRecViewHolder {

    public ImageView iv_image;
    public TextView tv_title;
    public TextView tv_content;

    public HomeListViewHolder(View itemView) {
        super(itemView);
        iv_image = itemView.findViewById(R.id.iv_image);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_content = itemView.findViewById(R.id.tv_content);
    }
}
