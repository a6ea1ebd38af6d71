/*
 * Single-choice grid adapter: each cell shows a label and a check image whose background is the
 * checked drawable only at the selected position. setData must be called before the grid asks for
 * the count, because labels starts null. Cell views are recycled through a holder kept in the
 * view's tag.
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

public class MyGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private String[] labels = null;

    /**
     * Index of the selected cell; a value outside the labels range leaves every cell unchecked.
     */
    private int lastPosition;

    public MyGridViewAdapter(Context context) {

        this.mContext = context;
    }

    @Override
    public int getCount() {

        return labels.length;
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
        // Concatenating an empty string turns a null label into the text "null" rather than
        // throwing.
        holder.text.setText(labels[position] + "");

        if (lastPosition == position) {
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
    public void setData(String[] strings, int position){
        labels=strings;
        lastPosition=position;
    }
    /**
     * Changes the selection without notifyDataSetChanged, so visible cells keep their old check
     * until the grid redraws them.
     */
    public void setSeclection(int position) {
        lastPosition = position;
    }
}
