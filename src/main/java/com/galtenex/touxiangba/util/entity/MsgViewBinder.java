/*
 * Renders one MessageBean into the adapter_message row: the title from newName, the body from
 * newContent, and createTime shown as a local date and time.
 */
package com.galtenex.touxiangba.util.entity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MsgViewBinder extends ItemViewBinder<MessageBean, MsgViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.adapter_message, parent, false);
        return new ViewHolder(root);
    }

    /**
     * createTime must be a decimal epoch-millisecond string, or Long.valueOf throws
     * NumberFormatException, also for null. The formatter uses the device's default time zone, so
     * "0" shows as 1970-01-01 00:00:00 on a UTC device and as 1970-01-01 08:00:00 on a UTC+8 one.
     */
    @Override
    protected void onBindViewHolder(ViewHolder holder, MessageBean item) {
        // A new formatter per bind means no SimpleDateFormat instance is shared, since the class
        // is not thread-safe; the lint suppression covers building it without an explicit Locale.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        @SuppressLint("SimpleDateFormat") String date = sdf.format(new Date((Long.valueOf(item.getCreateTime()))));
        holder.msg_date.setText(date);
        holder.msg_title.setText(item.getNewName());
        holder.msg_content.setText(item.getNewContent());
    }

    /**
     * Passes binds that carry payloads unchanged to the base ItemViewBinder.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MessageBean item, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, item, payloads);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView msg_title,msg_date, msg_content;

        ViewHolder(View itemView) {
            super(itemView);
            msg_title = itemView.findViewById(R.id.msg_title);
            msg_date = itemView.findViewById(R.id.msg_date);
            msg_content = itemView.findViewById(R.id.msg_content);
        }
    }
}
