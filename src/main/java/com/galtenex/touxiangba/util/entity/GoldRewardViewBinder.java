/*
 * Renders one GoldRewardBean as a list row. onBindViewHolder formats receiveTime as a date-time,
 * shows receiveGold with a plus sign, and chooses the title from receiveType. When receiveType is
 * 1, taskType selects the task title instead.
 */
package com.galtenex.touxiangba.util.entity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GoldRewardViewBinder extends ItemViewBinder<GoldRewardBean, GoldRewardViewBinder.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_gold;
        private TextView tv_content;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_gold = itemView.findViewById(R.id.tv_gold);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_gold_list_adapter, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder,
                                    final GoldRewardBean item) {
        // A new formatter is built on every bind and uses the default time zone and locale.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parsing comes before any title logic, so unparsable text aborts the bind with the gold
        // and title left unchanged.
        long time = Long.valueOf(item.getReceiveTime());
        holder.tv_content.setText(sdf.format(new Date(time)));
        holder.tv_gold.setText("+" + item.getReceiveGold());
        // Codes are compared as strings built with + "", so a null Integer becomes "null" and
        // matches no branch.
        if ("1".equals(item.getReceiveType() + "")) { // 奖励类型为任务赚钱
            if ("1".equals(item.getTaskType() + "")) {// 吃饭
                holder.tv_title.setText("吃饭赚钱");
            } else if ("2".equals(item.getTaskType() + "")) { // 睡觉
                holder.tv_title.setText("睡觉赚钱");
            } else if ("3".equals(item.getTaskType() + "")) { // 播放视频
                holder.tv_title.setText("视频赚钱");
            } else if ("4".equals(item.getTaskType() + "")) {  // 图片赚钱
                holder.tv_title.setText("图片赚钱");
            } else if ("5".equals(item.getTaskType() + "")) {// 下载应用
                holder.tv_title.setText("下载赚钱");
            } else if ("6".equals(item.getTaskType() + "")) {// 走路赚钱
                holder.tv_title.setText("走路赚钱");
            } else if ("7".equals(item.getTaskType() + "")) {// 游戏赚钱
                holder.tv_title.setText("游戏赚钱");
            } else {
                // Returning here, as at the final else, leaves tv_title with whatever text the
                // recycled view already held.
                return;
            }

        } else if ("2".equals(item.getReceiveType() + "")) { // 奖励类型为每日奖励
            holder.tv_title.setText("完成每日奖励");
        } else if ("3".equals(item.getReceiveType() + "")) { // 奖励类型为排名奖励
            holder.tv_title.setText("排名奖励");
        } else if ("4".equals(item.getReceiveType() + "")) { // 奖励类型为每日走路
            holder.tv_title.setText("每日走路");
        } else {
            return;
        }
    }

    /**
     * Delegates to the base class without using the payloads.
     */
    @Override
    protected void onBindViewHolder(ViewHolder holder, GoldRewardBean item, List<Object> payloads) {
        super.onBindViewHolder(holder, item, payloads);
    }
}
