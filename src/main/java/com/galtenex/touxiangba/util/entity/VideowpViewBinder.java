/*
 * Shows each video wallpaper as a cell containing only its cover image, which Glide loads from
 * getImg(). Tapping the cell first notifies the optional OnItemClick listener. It then stores the
 * tapped bean in the static ZZApplication.VideowpBean field and starts VideowpDetailActivity with
 * an Intent that carries no extras, so that static field is the only carrier of the bean.
 */
package com.galtenex.touxiangba.util.entity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.VideowpDetailActivity;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;
import com.ls.videowallpaper.VideoWallpaper;

import java.util.List;

public class VideowpViewBinder  extends ItemViewBinder<VideowpBean, VideowpViewBinder.ViewHolder> {
    /**
     * May stay null; it is read at tap time, so a listener set with setOnItemClick after binding
     * still fires.
     */
    private OnItemClick mOnItemClick;
    private VideoWallpaper mVideoWallpaper;

    public interface OnItemClick{
        void onItemClick();
    }

    public VideowpViewBinder(VideoWallpaper videoWallpaper){
        mVideoWallpaper = videoWallpaper;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_video, parent, false);
        return new VideowpViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final VideowpBean item) {
        final Context context = holder.itemView.getContext();
        View itemView = holder.itemView;
            Glide.with(context.getApplicationContext()).load(item.getImg()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.iv_image);
            // The listener covers the whole cell, not just the image.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnItemClick!=null){
                        // Runs before the static field is written and takes no arguments, so the
                        // listener cannot tell which item was tapped.
                        mOnItemClick.onItemClick();
                    }
                    //通过静态变量传递参数
                    ZZApplication.VideowpBean = item;
                    Intent intent = new Intent(context, VideowpDetailActivity.class);
                    context.startActivity(intent);
                }
            });
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideowpBean item, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, item, payloads);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;


        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    public void setOnItemClick(OnItemClick onItemClick){
        mOnItemClick = onItemClick;
    }

}
