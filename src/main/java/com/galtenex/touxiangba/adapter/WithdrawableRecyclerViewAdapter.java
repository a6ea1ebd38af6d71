/*
 * Shows withdrawal amount options as text cells; the selected flag on each entity picks between
 * the highlighted and plain background and text color, so changing the selection means updating
 * the flags and rebinding.
 */
package com.galtenex.touxiangba.adapter;

import android.graphics.Color;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.util.entity.WithdrawalSpaceEntity;

import java.util.List;

public class WithdrawableRecyclerViewAdapter extends BaseRecAdapter<WithdrawalSpaceEntity, WithdrawableListViewHolder> {

    public WithdrawableRecyclerViewAdapter(List<WithdrawalSpaceEntity> listDatas) {
        super(listDatas);
    }

    @Override
    public WithdrawableListViewHolder onCreateHolder() {
        return new WithdrawableListViewHolder(getViewByRes(R.layout.adapter_select_money_list));
    }

    @Override
    public void onHolder(WithdrawableListViewHolder holder, WithdrawalSpaceEntity item, int position) {
        holder.item_tv.setText(item.getSpecsName());
        // Both branches set the background and the color, so a recycled cell never keeps the style
        // of the option it showed before.
        if (item.isSelected()) {
            holder.item_tv.setBackgroundResource(R.drawable.withdraw_menu_select_bg);
            holder.item_tv.setTextColor(Color.parseColor("#fff06865"));
        } else {
            holder.item_tv.setBackgroundResource(R.drawable.withdraw_menu_unselect_bg);
            holder.item_tv.setTextColor(Color.parseColor("#000000"));
        }

    }
}
