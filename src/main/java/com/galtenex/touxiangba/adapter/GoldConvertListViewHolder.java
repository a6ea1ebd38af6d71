/*
 * Holds the two text views of one gold-conversion record row, looked up by id once when the row
 * view is created.
 */
package com.galtenex.touxiangba.adapter;

import android.view.View;
import android.widget.TextView;

import com.galtenex.touxiangba.R;

/**
 *   金币兑换记录ViewHolder
 */
class GoldConvertListViewHolder extends BaseRecViewHolder {

    public TextView item_content;
    public TextView item_time;

    public GoldConvertListViewHolder(View view) {
        super(view);
        item_content = view.findViewById(R.id.item_content);
        item_time = view.findViewById(R.id.item_time);

    }
}
