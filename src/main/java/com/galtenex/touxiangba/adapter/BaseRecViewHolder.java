/*
 * Common RecyclerView holder base that the list adapters' row holders extend, passing the row view
 * straight through.
 */
package com.galtenex.touxiangba.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecViewHolder  extends RecyclerView.ViewHolder {

    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
