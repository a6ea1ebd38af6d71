/*
 * Caches the views of one task row (icon, title, gold label, content text and action button), each
 * looked up once by id so TaskRecyclerViewAdapter can bind without repeated lookups.
 */
package com.galtenex.touxiangba.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.touxiangba.R;

class TaskViewHolder extends BaseRecViewHolder {

    public TextView tv_title;
    public TextView tv_gold;
    public TextView tv_content;
    public ImageView iv_image;
    public Button btn_gold_go;

    public TaskViewHolder(View itemView) {
        super(itemView);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_gold = itemView.findViewById(R.id.tv_gold);
        tv_content = itemView.findViewById(R.id.tv_content);
        iv_image = itemView.findViewById(R.id.iv_image);
        btn_gold_go = itemView.findViewById(R.id.btn_gold_go);
    }
}
