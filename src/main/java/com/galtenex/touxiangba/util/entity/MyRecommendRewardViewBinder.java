/*
 * Renders a MyRecommendRewardBean as one row with its formatted time and its amount. The time uses
 * the same millisecond parsing and default-time-zone formatting as MsgViewBinder. The amount is
 * turned into a string, passed with the row's context to AmountUtil.changeF2YWithFormat, and shown
 * with 元 appended.
 */
package com.galtenex.touxiangba.util.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;
import com.galtenex.touxiangba.util.AmountUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyRecommendRewardViewBinder extends ItemViewBinder<MyRecommendRewardBean, MyRecommendRewardViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.adapter_recommend_reward, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, MyRecommendRewardBean item) {
        // Only the AmountUtil call below uses this context.
        final Context context = holder.itemView.getContext();

        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Throws NumberFormatException if createTime is null or not a whole number of
        // milliseconds.
        @SuppressLint("SimpleDateFormat") String date = sdf.format(new Date((Long.valueOf(item.getCreateTime()))));
        holder.item_time.setText(date);
        // Concatenating with "" turns the Integer into its decimal text: 150 becomes "150", and a
        // null amount becomes "null" before AmountUtil receives it.
        holder.item_content.setText(AmountUtil.changeF2YWithFormat(context, item.getRecommendMoney() + "") + "元");
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MyRecommendRewardBean item, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, item, payloads);
    }

    /**
     * Caches the time and amount views, found once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView item_time, item_content;

        ViewHolder(View itemView) {
            super(itemView);
            item_time = itemView.findViewById(R.id.item_time);
            item_content = itemView.findViewById(R.id.item_content);
        }
    }
}
