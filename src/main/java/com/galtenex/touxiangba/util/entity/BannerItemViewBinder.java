/*
 * Binds a BannerEntity to a single carousel row. onCreateViewHolder inflates the row, and
 * ViewHolder looks up its Banner view. onBindViewHolder then sizes the banner, fills it with each
 * bean's image and name, and starts it. Tapping a slide opens HeadCategoryListActivity, passing
 * the tapped bean's id and name as the "type" and "typeName" extras.
 */
package com.galtenex.touxiangba.util.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.activity.HeadCategoryListActivity;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;
import com.galtenex.touxiangba.widget.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

// 轮播图
public class BannerItemViewBinder extends ItemViewBinder<BannerEntity, BannerItemViewBinder.ViewHolder> {
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_banner, parent, false));
    }

    /**
     * Rebuilds the carousel on every bind. The loop below reads entity.getBanners() without a
     * null check, so the list must be non-null.
     */
    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, BannerEntity entity) {
        Context context = viewHolder.itemView.getContext();
        LinearLayout itemView = (LinearLayout) viewHolder.itemView;
        // The row gets a listener whose body is empty, so a tap on the row outside the banner
        // starts nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
            }
        });
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Height is 85% of a quarter of the screen height; for example, a 1920-pixel screen gives
        // 480, then 408 after the int cast drops any fraction.
        int quarterHeight = dm.heightPixels / 4;
        int bannerHeight = (int) (quarterHeight * 0.85);
        //设置图片加载器
        viewHolder.mBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight));
        viewHolder.mBanner.setImageLoader(new GlideImageLoader());
        //设置间隔时间
        viewHolder.mBanner.setDelayTime(5000);
        //取出图片和标题
        List<String> titles = new ArrayList<>();
        List<String> images = new ArrayList<>();
        // Images and titles are filled in the same order as the banners, so a slide position also
        // indexes entity.getBanners().
        for (HeadCategoryBean bean : entity.getBanners()) {
            images.add(bean.getImg());
            titles.add(bean.getName());
        }
        //像简单判断集合中有么有值，有就直接输出，没有就不输出（包括是否存在空字符串）
        boolean isTitlesContainsText = false;
        for (String text : titles) {
            if (!TextUtils.isEmpty(text)) {
                isTitlesContainsText = true;
                break;
            }
        }
        //设置样式
        viewHolder.mBanner.setBannerAnimation(Transformer.DepthPage);
        //设置标题
        if (isTitlesContainsText) {
            viewHolder.mBanner.setImages(images).setBannerTitles(titles)
                    .setImageLoader(new GlideImageLoader()).start();
            //设置标题样式
            viewHolder.mBanner.updateBannerStyle(5);
        } else {
            viewHolder.mBanner.setImages(images)
                    .setImageLoader(new GlideImageLoader())
                    .start();
        }

        // The position passed here indexes entity.getBanners(), which is read when the tap happens
        // rather than when the row is bound.
        viewHolder.mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(context, HeadCategoryListActivity.class);
                intent.putExtra("type", entity.getBanners().get(position).get_id());
                intent.putExtra("typeName", entity.getBanners().get(position).getName());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds only the Banner view; the item_banner layout must contain R.id.banner or mBanner is
     * null and binding fails.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final Banner mBanner;

        ViewHolder(View itemView) {
            super(itemView);
            mBanner = itemView.findViewById(R.id.banner);
        }
    }
}
