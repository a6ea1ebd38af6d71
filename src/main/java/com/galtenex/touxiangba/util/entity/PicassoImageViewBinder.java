/*
 * Turns PicassoImageBean rows into grid tiles. onCreateViewHolder inflates item_image and caches
 * its ImageView. onBindViewHolder loads the chosen picture with Glide and attaches a listener
 * holding that row's bean. PicassoCollectImageViewBinder inherits this behaviour unchanged.
 */
package com.galtenex.touxiangba.util.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.activity.ImageDetailActivity;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;

/**
 * Binds one wallpaper tile showing the bean's thumb, or its img where it has no thumb. Tapping it
 * opens ImageDetailActivity with the bean as the Serializable "obj" extra.
 */
public class PicassoImageViewBinder extends ItemViewBinder<PicassoImageBean, PicassoImageViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_image, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final PicassoImageBean item) {
        final Context context = holder.itemView.getContext();
        // The application context keeps the request off the activity lifecycle, and loading into
        // the same ImageView replaces the request left from the holder's previous item.
        Glide.with(context.getApplicationContext()).load(image(item)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.iv_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageDetailActivity.class);
                // Serialized into the Intent, so the detail screen receives a copy and changes
                // made there do not reach this bean.
                intent.putExtra("obj", item);
                context.startActivity(intent);
            }
        });
    }

    /** The picture the tile shows: the thumbnail, else the image itself. */
    private static String image(PicassoImageBean item) {
        // isEmpty covers both null and "": a thumb of "" with img set loads img, and a non-empty
        // thumb always wins.
        return TextUtils.isEmpty(item.getThumb()) ? item.getImg() : item.getThumb();
    }

    /**
     * Holds the tile's ImageView, looked up once per row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }
}
