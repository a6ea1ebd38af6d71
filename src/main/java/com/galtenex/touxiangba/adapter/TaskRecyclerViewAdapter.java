/*
 * Shows task items as rows with an icon, name, per-item gold and an approximate gold total, and
 * makes each row's button open a screen chosen by the item's task type. Icons load through Glide
 * with a cross-fade. The click handler copies the task's name, gold values and id into the Intent
 * as strings before starting the chosen activity.
 */
package com.galtenex.touxiangba.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.activity.DownloadActivity;
import com.galtenex.touxiangba.activity.EatActivity;
import com.galtenex.touxiangba.activity.GameListActivity;
import com.galtenex.touxiangba.activity.HomeActivity;
import com.galtenex.touxiangba.activity.RunActivity;
import com.galtenex.touxiangba.activity.SleepActivity;
import com.galtenex.touxiangba.activity.VideoActivity;
import com.galtenex.touxiangba.util.entity.MrbzItem;

import java.util.List;

public class TaskRecyclerViewAdapter extends BaseRecAdapter<MrbzItem, TaskViewHolder> {

    public TaskRecyclerViewAdapter(List<MrbzItem> list) {
        super(list);
    }

    @Override
    public TaskViewHolder onCreateHolder() {
        View view = getViewByRes(R.layout.item_mrbz_list_adapter);
        return new TaskViewHolder(view);
    }

    @Override
    public void onHolder(TaskViewHolder holder, final MrbzItem bean, int position) {

        // 加载任务图标，带过渡动画
        RequestBuilder<Drawable> builder = Glide.with(context).load(bean.getTaskLogo());
        // The transition has to be applied to the builder before into(), because into() starts the
        // load.
        builder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
        builder.into(holder.iv_image);

        holder.tv_title.setText(bean.getTaskName());
        // The content line is hidden on every task row, whatever the item holds.
        holder.tv_content.setVisibility(View.GONE);
        // A gold count of 10 shows as "+10".
        holder.tv_gold.setText("+" + bean.getTaskGoldCount());
        // A total of 500 shows as "约500金币".
        holder.btn_gold_go.setText("约" + bean.getTaskGoldTotal() + "金币");
        // A new listener is set on each bind, so a recycled row always opens the task of the item
        // it was last bound to, which is captured through the final bean.
        holder.btn_gold_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Types map to screens: 1 Eat, 2 Sleep, 3 Video, 4 Home, 5 Download, 6 Run, 7
                // GameList.
                switch (bean.getTaskType()) {
                    case 1:
                        intent = new Intent(context, EatActivity.class);
                        // Prepending "" turns each value into a String extra. A null reference
                        // becomes the text "null".
                        intent.putExtra("title", "" + bean.getTaskName());
                        intent.putExtra("price", "" + bean.getTaskGoldCount());
                        intent.putExtra("total", "" + bean.getTaskGoldTotal());
                        break;
                    case 2:
                        intent = new Intent(context, SleepActivity.class);
                        intent.putExtra("title", "" + bean.getTaskName());
                        intent.putExtra("price", "" + bean.getTaskGoldCount());
                        intent.putExtra("total", "" + bean.getTaskGoldTotal());
                        break;
                    case 3:
                        intent = new Intent(context, VideoActivity.class);
                        intent.putExtra("title", "" + bean.getTaskName());
                        intent.putExtra("price", "" + bean.getTaskGoldCount());
                        intent.putExtra("total", "" + bean.getTaskGoldTotal());
                        break;
                    case 4:
                        intent = new Intent(context, HomeActivity.class);
                        intent.putExtra("title", "" + bean.getTaskName());
                        intent.putExtra("price", "" + bean.getTaskGoldCount());
                        intent.putExtra("total", "" + bean.getTaskGoldTotal());
                        break;
                    case 5:
                        //下载
                        intent = new Intent(context, DownloadActivity.class);
                        intent.putExtra("title", "" + bean.getTaskName());
                        intent.putExtra("price", "" + bean.getTaskGoldCount());
                        intent.putExtra("total", "" + bean.getTaskGoldTotal());
                        break;
                    case 6:
                        //跑步
                        intent = new Intent(context, RunActivity.class);
                        intent.putExtra("title", "" + bean.getTaskName());
                        // Only the run task puts the gold count under "runprice" rather than
                        // "price", so its screen must read that key.
                        intent.putExtra("runprice", "" + bean.getTaskGoldCount());
                        intent.putExtra("total", "" + bean.getTaskGoldTotal());
                        break;
                    case 7:
                        //游戏
                        intent = new Intent(context, GameListActivity.class);
                        intent.putExtra("title", "" + bean.getTaskName());
                        intent.putExtra("price", "" + bean.getTaskGoldCount());
                        intent.putExtra("total", "" + bean.getTaskGoldTotal());
                        break;

                    default:
                        // Any other type returns without starting anything. This also keeps the
                        // intent from being used unassigned below.
                        return;
                }
                // The task id is added to every intent, again as a string.
                intent.putExtra("tasktypeid", bean.getTaskId() + "");
                context.startActivity(intent);
            }
        });
    }
}
