/*
 * Turns a BizhiBean row into five wallpaper shortcuts. onBindViewHolder stores the row's context
 * in a field and registers the binder itself as the click listener on each shortcut view. onClick
 * then picks a target activity by view id and starts it with that stored context. The context
 * field is written only during binding, so clicks depend on at least one bind having happened.
 */
package com.galtenex.touxiangba.util.entity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.activity.VideowpSearchActivity;
import com.galtenex.touxiangba.activity.bizhi.HorizontalBizhiActivity;
import com.galtenex.touxiangba.activity.bizhi.ImageBizhiActivity;
import com.galtenex.touxiangba.activity.bizhi.ImageBizhiCategoryActivity;
import com.galtenex.touxiangba.activity.bizhi.VideoBiZhiCategoryActivity;
import com.galtenex.touxiangba.activity.bizhi.VideoBizhiActivity;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;

/**
 * Acting as its own OnClickListener lets one binder instance serve every shortcut in every bound
 * row.
 */
public class BiZhiViewBinder extends ItemViewBinder<BizhiBean, BiZhiViewBinder.ViewHolder> implements View.OnClickListener {

    /**
     * Inner (non-static) class, so each holder keeps a reference to its binder instance.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View ll_image;
        private View ll_image_category;
        private View ll_horizontal;
        private View ll_video;
        private View ll_video_category;

        ViewHolder(View itemView) {
            super(itemView);
            ll_image = itemView.findViewById(R.id.ll_image);
            ll_image_category = itemView.findViewById(R.id.ll_image_category);
            ll_horizontal = itemView.findViewById(R.id.ll_horizontal);
            ll_video = itemView.findViewById(R.id.ll_video);
            ll_video_category = itemView.findViewById(R.id.ll_video_category);
        }
    }

    /**
     * Shared by all rows; it holds the context of the most recently bound row, which onClick uses
     * to start activities.
     */
    private Context context;

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_bizhibean, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(final ViewHolder viewHolder, final BizhiBean item) {
        // Rebinding only refreshes the context and re-registers the same listener; nothing is read
        // from the item.
        context = viewHolder.itemView.getContext();
        viewHolder.ll_image.setOnClickListener(this);
        viewHolder.ll_image_category.setOnClickListener(this);
        viewHolder.ll_horizontal.setOnClickListener(this);
        viewHolder.ll_video.setOnClickListener(this);
        viewHolder.ll_video_category.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_search: {
                intent = new Intent(context, VideowpSearchActivity.class);
                break;
            }
            case R.id.ll_horizontal: {
                intent = new Intent(context, HorizontalBizhiActivity.class);
                break;
            }
            case R.id.ll_image: {
                intent = new Intent(context, ImageBizhiActivity.class);
                break;
            }
            case R.id.ll_image_category: {
                intent = new Intent(context, ImageBizhiCategoryActivity.class);
                break;
            }
            case R.id.ll_video: {
                intent = new Intent(context, VideoBizhiActivity.class);
                break;
            }
            case R.id.ll_video_category: {
                intent = new Intent(context, VideoBiZhiCategoryActivity.class);
                break;
            }
            // An id that matches no case returns before startActivity, so the tap does nothing.
            default:
                return;
        }
        context.startActivity(intent);
    }
}
