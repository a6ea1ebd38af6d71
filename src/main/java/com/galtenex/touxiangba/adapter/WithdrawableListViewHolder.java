/*
 * Holds the single text view of a withdrawal amount option, looked up by id once per row.
 */
package com.galtenex.touxiangba.adapter;

import android.view.View;
import android.widget.TextView;

import com.galtenex.touxiangba.R;

class WithdrawableListViewHolder extends BaseRecViewHolder {

    public TextView item_tv;
    public WithdrawableListViewHolder(View view) {
        super(view);
        item_tv = view.findViewById(R.id.item_tv);
    }
}
