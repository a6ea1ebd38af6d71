/*
 * Shows one avatar thumbnail per row and opens its detail screen on tap. onBindViewHolder loads
 * the bean's thumb through Glide with a cross-fade. It then sets a click listener that sends the
 * whole HeadImageBean to HeadDetailActivity as the "obj" extra. This path makes no login or VIP
 * check.
 */
package com.galtenex.touxiangba.util.entity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.activity.HeadDetailActivity;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;

public class HeadImageViewBinder extends ItemViewBinder<HeadImageBean, HeadImageViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_head, parent, false);
        return new ViewHolder(root);
    }

    /**
     * The listener captures item and context as final locals, and each rebind of a recycled row
     * replaces it, so a tap opens the item the row currently shows.
     */
    @Override
    protected void onBindViewHolder(final ViewHolder holder, final HeadImageBean item) {
        final Context context = holder.itemView.getContext();
        // 加载图片
        RequestBuilder<Drawable> requestBuilder = Glide.with(context.getApplicationContext()).load(item.getThumb());
        requestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
        requestBuilder.into(holder.iv_image);

        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HeadDetailActivity.class);
                // Uses the Serializable overload of putExtra; the detail screen must read the same
                // "obj" key.
                intent.putExtra("obj", item);
                context.startActivity(intent);

            }
        });
    }

    /**
     * Caches the image view, found once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }
}
