/*
 * Multi-choice grid adapter: each cell shows a style entity's name and a check image drawn checked
 * or unchecked from that entity's own flag, so any number of cells can be checked at once. Cells
 * are recycled through a holder kept in the view's tag, and setData replaces the content and
 * refreshes the grid.
 */
package com.galtenex.touxiangba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.util.entity.StyleEntity;

import java.util.ArrayList;
import java.util.List;

public class MyGridViewMultiSelectedAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The adapter's own list of entries; setData copies into it, so later adds or removals on the
     * caller's list don't reach the grid until setData runs again.
     */
    private List<StyleEntity> mData = new ArrayList<>();

    public MyGridViewMultiSelectedAdapter(Context context) {

        this.mContext = context;
    }

    @Override
    public int getCount() {

        return mData.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.layout_item_gridview, null);
            holder.text = convertView.findViewById(R.id.idGridviewTextview);
            holder.check = convertView.findViewById(R.id.idGridviewCheck);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(mData.get(position).getStrName());

        if (mData.get(position).isCheck) {
            holder.check.setBackgroundResource(R.drawable.button_checked);
        } else {
            holder.check.setBackgroundResource(R.drawable.button_unchecked);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView text;
        private ImageView check;
    }

    public void setData(List<StyleEntity> list) {
        // Clearing first makes the call a full replacement rather than an append; a null list
        // throws at addAll.
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

}
