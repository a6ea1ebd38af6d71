/*
 * Builds a two-page tabbed collection screen. The tab labels come from the string ids in sTitle
 * and the pages from the two collection fragments; both lists go together to MyFragmentAdapter,
 * which the ViewPager shows and the TabLayout follows. The screen registers itself with the
 * application so finishAll can close it.
 */
package com.galtenex.touxiangba.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.adapter.MyFragmentAdapter;
import com.galtenex.touxiangba.fragment.CollectImageFragment;
import com.galtenex.touxiangba.fragment.CollectVideowpFragment;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper collection opened from NewMineFirstActivity: the liked images and the liked
 * videos, one page each under a tab strip.
 */
public class CollectActivity extends BaseActivity {

    /**
     * Order matters: entry i labels the page added i-th in onCreate, so the images come first and
     * the videos second.
     */
    private static final int[] sTitle = {R.string.collect_tab_image, R.string.collect_tab_video};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        ZZApplication.getInstance().addActivity(this);
        // The shared head is hidden because this layout has its own title row with iv_back.
        setHeadVisibility(View.GONE);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.rl_title);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.transparentStatusBar();
        immersionBar.init();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<String> titleLists = new ArrayList<>();
        for (int title : sTitle) {
            titleLists.add(getString(title));
        }
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CollectImageFragment.newInstance(0));
        fragments.add(CollectVideowpFragment.newInstance());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments, titleLists));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab and page
        // selection in step.
        tabLayout.setupWithViewPager(viewPager);
    }
}
