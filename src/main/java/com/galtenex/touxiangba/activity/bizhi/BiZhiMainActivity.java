/*
 * Hub screen that routes taps on its entries to the wallpaper screens. onCreate inflates the
 * layout and adds the screen to the application's activity list. It also hides the header, makes
 * the status bar translucent, and wires the search icon and the five entry rows to one onClick.
 * onClick maps each view id to a target activity and starts it; any other id returns without
 * starting anything. start() runs ZZApplication's finishAll and then launches this screen with
 * clear-top and single-top flags.
 */
package com.galtenex.touxiangba.activity.bizhi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.activity.BaseActivity;
import com.galtenex.touxiangba.activity.VideowpSearchActivity;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.StatusBarCompat;

public class BiZhiMainActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_search;
    private SharedPreferencesSettings sps;
    private View ll_image, ll_image_category, ll_horizontal, ll_video, ll_video_category;

    /**
     * finishAll runs before the intent is sent. The context passed in may be one of the activities
     * that finishAll closes.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BiZhiMainActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ZZApplication.getInstance().finishAll();
        context.startActivity(starter);
    }


    @Override
    public void onClick(View v) {
        // intent is left null only on the default branch, and that branch returns before
        // startActivity, so startActivity always gets one of the six targets.
        Intent intent=null;
        switch (v.getId()){
            case R.id.iv_search:
                intent = new Intent(this,VideowpSearchActivity.class);
                break;
            case R.id.ll_image:
                intent = new Intent(this,ImageBizhiActivity.class);
                break;
            case R.id.ll_image_category:
                intent = new Intent(this,ImageBizhiCategoryActivity.class);
                break;
            case R.id.ll_horizontal:
                intent = new Intent(this,HorizontalBizhiActivity.class);
                break;
            case R.id.ll_video:
                intent = new Intent(this,VideoBizhiActivity.class);
                break;
            case R.id.ll_video_category:
                intent = new Intent(this,VideoBiZhiCategoryActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bizhimain);
        // Adding the screen here puts it in the application's list of activities, the same one
        // that start() acts on through finishAll.
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this,true);
        StatusBarCompat.cancelLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);
        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        ll_image = findViewById(R.id.ll_image);
        ll_image_category = findViewById(R.id.ll_image_category);
        ll_horizontal = findViewById(R.id.ll_horizontal);
        ll_video = findViewById(R.id.ll_video);
        ll_video_category = findViewById(R.id.ll_video_category);
        // All five rows and the search icon share this activity as their listener; onClick tells
        // them apart only by view id.
        ll_image.setOnClickListener(this);
        ll_image_category.setOnClickListener(this);
        ll_horizontal.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_video_category.setOnClickListener(this);
    }
}
