/*
 * Builds category tiles for a multitype RecyclerView list. onCreateViewHolder inflates
 * item_image_category and caches its image and title views. onBindViewHolder loads the cover with
 * Glide, sets the name and attaches a new click listener each time, so a recycled tile opens the
 * category it now shows.
 */
package com.galtenex.touxiangba.util.entity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.activity.ImageCategoryListActivity;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;

/**
 * Binds one wallpaper category tile: its cover and name. Tapping it opens the category's image list
 * with the extras "type" (the category id) and "typeName" (its name).
 */
public class PicassoCategoryViewBinder extends ItemViewBinder<PicassoCategoryBean, PicassoCategoryViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_image_category, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final PicassoCategoryBean item) {
        final Context context = holder.itemView.getContext();
        // The application context ties the load to the app rather than an activity lifecycle.
        // into() on the same ImageView replaces any request left from a previous bind, and the new
        // image fades in.
        Glide.with(context.getApplicationContext()).load(item.getCover()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.iv_image);
        holder.tv_title.setText(item.getName());
        // The listener captures this bind's item and context, and setting it replaces the listener
        // left from the holder's earlier item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageCategoryListActivity.class);
                intent.putExtra("type", item.getId());
                intent.putExtra("typeName", item.getName());
                // Started from the tile view's own context.
                context.startActivity(intent);
            }
        });
    }

    /**
     * A non-static inner class holding the two views, which are found once per row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private TextView tv_title;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
