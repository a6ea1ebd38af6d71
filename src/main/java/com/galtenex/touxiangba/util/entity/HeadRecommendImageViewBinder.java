/*
 * Renders a recommendation group as a row from adapter_head_recommend_image; only the group's
 * title is written to the row.
 */
package com.galtenex.touxiangba.util.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;

import java.util.List;

public class HeadRecommendImageViewBinder extends ItemViewBinder<HeadRecommendImageBean, HeadRecommendImageViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.adapter_head_recommend_image, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Sets the title text; a null title leaves the TextView empty.
     */
    @Override
    protected void onBindViewHolder(ViewHolder holder, HeadRecommendImageBean item) {
        holder.msg_title.setText(item.getTitle());
    }

    /**
     * Passes binds that carry payloads unchanged to the base ItemViewBinder, so payload updates
     * follow its handling.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HeadRecommendImageBean item, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, item, payloads);
    }

    /**
     * Caches the title view, found once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView msg_title;

        ViewHolder(View itemView) {
            super(itemView);
            msg_title = itemView.findViewById(R.id.msg_title);
        }
    }
}
