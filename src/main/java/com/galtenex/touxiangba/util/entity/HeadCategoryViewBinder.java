/*
 * Binds one image category to a list row: the row shows the category image, loaded through Glide
 * with a cross-fade, and its name. Tapping the image routes the user by state. With the app-wide
 * isShowAd flag off, it always opens HeadCategoryListActivity for that category. With the flag on,
 * the stored vipState, tokenid and userPhone preferences choose between that list, the login
 * screen, or a dialog that offers the recharge screen. onCreateViewHolder inflates a row once, and
 * onBindViewHolder refills its cached views for each item.
 */
package com.galtenex.touxiangba.util.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.HeadCategoryListActivity;
import com.galtenex.touxiangba.activity.LoginMainActivity;
import com.galtenex.touxiangba.activity.RechargeActivity;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;

public class HeadCategoryViewBinder extends ItemViewBinder<HeadCategoryBean, HeadCategoryViewBinder.ViewHolder> {

    /**
     * Inflates item_image_category with attachToRoot false, because the RecyclerView adds the row
     * to the parent itself.
     */
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_image_category, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Runs on every bind, including when a recycled row is reused for another item, so it resets
     * the image and title and sets a fresh click listener that captures this item.
     */
    @Override
    protected void onBindViewHolder(ViewHolder holder, HeadCategoryBean item) {
        // The row's own context starts activities and builds the dialog; only the Glide request
        // below uses the application context.
        final Context context = holder.itemView.getContext();
        // 加载图片
        RequestBuilder<Drawable> requestBuilder = Glide.with(context.getApplicationContext()).load(item.getImg());
        // The cross-fade animates the loaded image in rather than swapping it abruptly.
        requestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
        requestBuilder.into(holder.iv_image);

        holder.tv_title.setText(item.getName());

        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                // With the flag off, VIP status and login are not checked.
                if(ZZApplication.isShowAd){
                    SharedPreferencesSettings mSharedPreferencesSettings = new SharedPreferencesSettings(context);
                    // Only the exact stored value "1" opens the list; any other value, including a
                    // missing key read as "", falls through to the login check.
                    String vipState = mSharedPreferencesSettings.getPreferenceValue("vipState", "");
                    if(TextUtils.isEmpty(vipState)){
                        vipState = "";
                    }
                    if("1".equals(vipState)){
                        intent = new Intent(context, HeadCategoryListActivity.class);
                        // The receiving screen must read the same "type" and "typeName" keys.
                        intent.putExtra("type", item.get_id());
                        intent.putExtra("typeName", item.getName());
                    }else {
                        String tokenid = mSharedPreferencesSettings.getPreferenceValue("tokenid", "");
                        String userPhone = mSharedPreferencesSettings.getPreferenceValue("userPhone", "");
                        // A user counts as logged in only when both tokenid and userPhone are
                        // non-empty; if either is empty the tap goes to login instead of the VIP
                        // dialog.
                        if(TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)){
                            intent = new Intent(context, LoginMainActivity.class);
                        }else {
                            // Returns early because no intent is built on this path; the dialog's
                            // own button starts the recharge screen if the user picks it.
                            showAdTipsDialog(context);
                            return;
                        }
                    }

                } else {
                    intent = new Intent(context, HeadCategoryListActivity.class);
                    intent.putExtra("type", item.get_id());
                    intent.putExtra("typeName", item.getName());
                }

                context.startActivity(intent);

            }
        });

    }

    /**
     * Builds a non-cancelable dialog saying only VIP users may use this, so back or an outside tap
     * won't close it. The negative button opens RechargeActivity, and the neutral button only
     * closes the dialog.
     */
    private void showAdTipsDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("VIP用户才可使用");
        builder.setCancelable(false);
        builder.setNegativeButton("去开通vip", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent(context, RechargeActivity.class);
                context.startActivity(intent);
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        builder.show();
    }

    /**
     * Holds the image and title views, looked up once per inflated row; if either id is absent
     * from the layout, findViewById returns null and binding fails.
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
