/*
 * Holds one row view for the eat/sleep list and looks up its image view once, at construction, so
 * binding can reuse it.
 */
package com.galtenex.touxiangba.adapter;

import android.view.View;
import android.widget.ImageView;

import com.galtenex.touxiangba.R;

class EatSleepListViewHolder extends BaseRecViewHolder {

    public ImageView iv_image;

    public EatSleepListViewHolder(View itemView) {
        super(itemView);
        iv_image = itemView.findViewById(R.id.iv_image);
    }
}
