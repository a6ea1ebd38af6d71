/*
 * Draws one row per DownloadBean: the logo loaded through Glide with a cross-fade, the app name
 * and the description. The button label comes from two checks: whether DBDownloadHelper has a
 * record for the saved userCode and the app package, and whether the package is installed. A tap
 * reads that label back to choose which onItemClickListener callback to call. setItemClickListener
 * must be called before a tap on "下载APP" or "领取金币", otherwise the null listener throws.
 */
package com.galtenex.touxiangba.util.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.local.DBDownloadHelper;

import java.util.List;

public class DownloadViewBinder extends ItemViewBinder<DownloadBean, DownloadViewBinder.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_icon;
        private TextView item_title;
        private TextView item_subtitle;
        private TextView item_btn;

        ViewHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_subtitle = itemView.findViewById(R.id.item_subtitle);
            item_btn = itemView.findViewById(R.id.item_btn);
        }
    }

    /**
     * Returns false for a null or empty name without querying. Otherwise it scans the full
     * installed-package list and compares each packageName exactly, so every bind pays for one
     * complete scan.
     */
    private boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> infoList = packageManager
                .getInstalledPackages(0);

        if (infoList != null && !infoList.isEmpty()) {
            for (int i = 0; i < infoList.size(); i++) {
                String pName = infoList.get(i).packageName;
                if (pkgName.equals(pName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This field and dbDownloadHelper are replaced with new instances on every bind; they hold no
     * state between rows.
     */
    private SharedPreferencesSettings sps;
    private DBDownloadHelper dbDownloadHelper;
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_download, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder,
                                    final DownloadBean item) {
        Context context = holder.itemView.getContext();
        RequestBuilder<Drawable> request = Glide.with(context.getApplicationContext()).load(item.getAppLogo());
        request.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
        request.into(holder.item_icon);
        holder.item_title.setText(item.getAppName());
        holder.item_subtitle.setText(item.getAppDesc());
        dbDownloadHelper = new DBDownloadHelper(context);
        sps = new SharedPreferencesSettings(context);
        // The user code comes from preferences and is combined with the package for the
        // download-record lookup.
        String userCode = sps.getPreferenceValue("userCode", "");
        // Outcomes: a record exists but the app is not installed gives "下载APP"; a record exists
        // and the app is installed gives "已完成"; no record but installed gives "领取金币"; no record
        // and not installed gives "下载APP".
        if (dbDownloadHelper.isExists(userCode, item.getAppPackage())) {
            if (!checkAppInstalled(context, item.getAppPackage())) {
                holder.item_btn.setText("下载APP");
            } else {
                holder.item_btn.setText("已完成");
            }
        } else {
            if (!checkAppInstalled(context, item.getAppPackage())) {
                holder.item_btn.setText("下载APP");
            } else {
                holder.item_btn.setText("领取金币");
            }
        }
        holder.item_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is the row's state; "已完成" matches neither branch, so tapping it
                // does nothing.
                String key = holder.item_btn.getText().toString();
                if ("下载APP".equals(key)) {
                    itemClickListener.onStartDownload(item);
                } else if ("领取金币".equals(key)) {
                    itemClickListener.onGetGold(item);
                }
            }
        });
    }

    /**
     * Delegates to the base class with the payloads unchanged.
     */
    @Override
    protected void onBindViewHolder(ViewHolder holder, DownloadBean item, List<Object> payloads) {
        super.onBindViewHolder(holder, item, payloads);
    }

    public void setItemClickListener(onItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public onItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    private onItemClickListener itemClickListener;

    /**
     * Callbacks for the two actionable button states; which one fires depends only on the current
     * button text.
     */
    public interface onItemClickListener {
        // 点击下载按钮
        void onStartDownload(DownloadBean item);

        // 领取金币
        void onGetGold(DownloadBean item);

    }
}
