/*
 * Shows each video category as a grid cell: it picks a local drawable by matching the category
 * name against a fixed set of titles, loads that drawable with Glide and shows the name under it.
 * Tapping the image checks the shared ZZApplication.isShowAd flag and the stored preferences to
 * decide where to go. With the flag off, or when the stored vipState is "1", it opens
 * VideowpCategoryListActivity with the category id and name as extras. A user with both a token
 * and a phone stored but no such state gets the dialog from showAdTipsDialog, and anyone else is
 * sent to LoginMainActivity.
 */
package com.galtenex.touxiangba.util.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.LoginMainActivity;
import com.galtenex.touxiangba.activity.RechargeActivity;
import com.galtenex.touxiangba.activity.VideowpCategoryListActivity;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;

public class VideoCategoryViewBinder extends ItemViewBinder<VideoCategoryBean,
        VideoCategoryViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the cell to the parent itself.
        View root = inflater.inflate(R.layout.item_image_category, parent, false);
        return new VideoCategoryViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final VideoCategoryBean item) {
        // The cell's own context is used for the Glide request, the preference reads, the dialog
        // and every activity launch.
        final Context context = holder.itemView.getContext();
        //未匹配的分类使用动漫图标
        int id = R.drawable.video_category_comic;
        String title = item.getName();

        // The constant sits on the left of each equals, so a null name matches no branch and keeps
        // the default icon instead of throwing.
        if("\u52a8\u6f2b\u65b0\u756a".equals(title)){
            id = R.drawable.video_category_comic;
        }
        else if("\u52a8\u7269\u840c\u5ba0".equals(title)){
            id = R.drawable.video_category_animal;
        }
        else if("\u6b4c\u66f2\u70ed\u821e".equals(title)){
            id = R.drawable.video_category_dance;
        }
        else if("\u6e38\u620f\u4e13\u533a".equals(title)){
            id = R.drawable.video_category_game;
        }
         else if("\u70ed\u95e8\u5f71\u89c6".equals(title)){
            id = R.drawable.video_category_movies;
        }
         else if("\u5176\u4ed6\u8d44\u6e90".equals(title)){
            id = R.drawable.video_category_other;
        }
         else if("\u7f51\u7edc\u7ea2\u4eba".equals(title)){
            id = R.drawable.video_category_pet;
        }
         else if("\u9ad8\u6e05\u58c1\u7eb8".equals(title)){
            // Two different titles share the same recommend drawable here and in the next branch.
            id = R.drawable.video_category_recommend;
        }
         else if("\u70ed\u95e8\u63a8\u8350".equals(title)){
            id = R.drawable.video_category_recommend;
        }
         else if("\u98ce\u666f\u540d\u80dc".equals(title)){
            id = R.drawable.video_category_scenery;
        }
         else if("\u5a31\u4e50\u660e\u661f".equals(title)){
            id = R.drawable.video_category_stat;
        }

        // Loading through the application context ties the request to the app's lifetime rather
        // than to the hosting screen; the cross-fade runs on every bind.
        Glide.with(context.getApplicationContext()).load(id).transition(DrawableTransitionOptions.withCrossFade()).into(holder.iv_image);
        holder.tv_title.setText(item.getName());
        // The listener is set on the image only, so tapping the title does nothing.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent=null;
               if(ZZApplication.isShowAd) {
                   // Preferences are read at tap time, so a login or VIP change made after the
                   // cell was bound takes effect without a rebind.
                   SharedPreferencesSettings mSettings = new SharedPreferencesSettings(context);
                   String vipState = mSettings.getPreferenceValue("vipState", "");
                   vipState = TextUtils.isEmpty(vipState)?"":vipState;
                   // Only the exact string "1" counts as VIP; an empty, missing or any other
                   // stored value takes the non-VIP path.
                   if ((!"1".equals(vipState))) {
                       String tokenid = mSettings.getPreferenceValue("tokenid", "");
                       String userPhone = mSettings.getPreferenceValue("userPhone", "");
                       // Both tokenid and userPhone must be non-empty to count as logged in; if
                       // either is missing the tap leads to the login screen.
                       if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                           //账号非VIP,弹出提示框
                           showAdTipsDialog(context);
                           // Returning here skips startActivity, since no intent has been built on
                           // this path.
                           return;
                       } else {
                           //检测是否有登录，没有则跳入登录界面
                           intent = new Intent(context, LoginMainActivity.class);
                       }
                   } else {
                       //VIP用户进入分类列表
                       intent = new Intent(context, VideowpCategoryListActivity.class);
                       intent.putExtra("type", item.getId());
                       intent.putExtra("typeName", item.getName());
                   }
               }
               else{
                   intent = new Intent(context, VideowpCategoryListActivity.class);
                   intent.putExtra("type", item.getId());
                   intent.putExtra("typeName", item.getName());
               }
               // Every path that reaches this line has assigned an intent: the login screen or the
               // category list.
               context.startActivity(intent);
           }
       });
    }

    /**
     * 提示弹框
     */
    private void showAdTipsDialog(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("\u63d0\u793a");
        builder.setMessage("VIP\u7528\u6237\u624d\u53ef\u4f7f\u7528");
        // Not cancelable, so the back key or a tap outside does not close it; the user has to
        // press one of the two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton("\u53bb\u5f00\u901avip",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //弹出充值界面
                Intent intent = new Intent(context,RechargeActivity.class);
                context.startActivity(intent);
            }
        });
        // The empty listener still closes the dialog, because AlertDialog buttons dismiss it after
        // their click handler runs.
        builder.setNeutralButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {

             }
        });
        builder.show();
    }

    /**
     * Looks up both views once per inflated cell, so each rebind reuses them instead of searching
     * the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private TextView tv_title;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
