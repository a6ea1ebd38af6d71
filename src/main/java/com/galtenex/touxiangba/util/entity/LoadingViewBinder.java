/*
 * Shows the footer from item_loading for a LoadingBean placeholder; the bean holds no data, so
 * binding changes nothing on the row.
 */
package com.galtenex.touxiangba.util.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;

public class LoadingViewBinder extends ItemViewBinder<LoadingBean, LoadingViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_loading, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, LoadingBean item) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found by the progress_footer id; findViewById returns null if the layout lacks that id.
         */
        private ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_footer);
        }
    }
}
