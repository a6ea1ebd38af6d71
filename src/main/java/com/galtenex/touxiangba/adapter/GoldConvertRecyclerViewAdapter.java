/*
 * Binds gold-conversion records to rows: each holder is inflated from the record layout, then
 * filled with the converted gold amount and the conversion time as a date-time string.
 */
package com.galtenex.touxiangba.adapter;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.util.entity.TblGoldConvertEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GoldConvertRecyclerViewAdapter extends BaseRecAdapter<TblGoldConvertEntity, GoldConvertListViewHolder> {

    public GoldConvertRecyclerViewAdapter(List<TblGoldConvertEntity> listDatas) {
        super(listDatas);
    }

    @Override
    public GoldConvertListViewHolder onCreateHolder() {
        return new GoldConvertListViewHolder(getViewByRes(R.layout.adapter_gold_to_money_record));
    }

    @Override
    public void onHolder(GoldConvertListViewHolder holder, TblGoldConvertEntity item, int position) {
        holder.item_content.setText("兑换" + item.getConvertGold() + "金币");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The conversion time is taken as milliseconds since the epoch, and SimpleDateFormat
        // renders it in the device's default time zone.
        long convertMillis = Long.valueOf(item.getConvertTime());
        holder.item_time.setText(sdf.format(new Date(convertMillis)));

    }
}
