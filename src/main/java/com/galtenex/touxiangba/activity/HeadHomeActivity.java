/*
 * Builds the avatar home screen: a TabLayout tied to a ViewPager whose pages are fragments picked
 * by the channel value ZZApplication.qudao and the ZZApplication.isJiaMi flag. onCreate first
 * replaces the static sTitle array. From that array it builds titleLists, the tabs and the
 * fragment list in the same index order, and hands the two lists to MyFragmentAdapter. Once the
 * tab layout has run, setIndicator uses reflection to reach the TabLayout's private tab strip and
 * gives every tab an equal width with side margins. Tapping the underlined tv_make text opens
 * HeadMakeP2PActivity.
 */
package com.galtenex.touxiangba.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.adapter.MyFragmentAdapter;
import com.galtenex.touxiangba.fragment.HeadCategoryFragment;
import com.galtenex.touxiangba.fragment.HeadHomeFragment;
import com.galtenex.touxiangba.fragment.HeadNormalFragment;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

//头像首页
public class HeadHomeActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Static, so the array chosen in onCreate stays for the whole process; every branch in
     * onCreate replaces this starting value before anything reads it.
     */
    public static int[] sTitle = {R.string.head_tab1,  R.string.head_tab2, R.string.head_tabmake};//tab文字
    /**
     * Filled in onCreate in the same order as fragments, so the title at index i belongs to page
     * i.
     */
    public List<String> titleLists = new ArrayList<String>();
    List<Fragment> fragments = new ArrayList<Fragment>();
    private SharedPreferencesSettings sps;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView tv_make;

    @Override
    public void onClick(View view) {
        // Only tv_make has this listener set, so any other id does nothing.
        if (view.getId() == R.id.tv_make) {
            Intent intent = new Intent(this, HeadMakeP2PActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {//加载默认控件
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_home);
        ZZApplication.getInstance().addActivity(HeadHomeActivity.this);
        //沉浸式状态栏
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.ll_title);
        immersionBar.init();
        tv_make = findViewById(R.id.tv_make);
        // OR-ing in the flag keeps the text's existing paint flags and adds an underline.
        tv_make.setPaintFlags(tv_make.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_make.setOnClickListener(this);
        // Only the "oppo" channel with isJiaMi true gets two titles; every other case gets three,
        // ending with head_tab4.
        if (!"oppo".equals(ZZApplication.qudao)) {
            sTitle = new int[] {R.string.head_tab1,  R.string.head_tab2, R.string.head_tab4};
        }else {
            if (!ZZApplication.isJiaMi) {
                sTitle = new int[] {R.string.head_tab1,  R.string.head_tab2, R.string.head_tab4};
            }else {
                sTitle = new int[] {R.string.head_tab1,  R.string.head_tab2};
            }
        }
        sps = new SharedPreferencesSettings(HeadHomeActivity.this);
        mViewPager = findViewById(R.id.view_pager);//可以拖动
        mTabLayout = findViewById(R.id.tabLayout);

        // Posted, so it runs after onCreate returns, when the tab strip already holds the tabs
        // added in the loop below.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                // 使 TabLayout 指示器 setIndicator(tabs,leftDip,rightDip);
                // leftDip：左边间距., rightDip：右边间距
                setIndicator(mTabLayout,10,10);
            }
        });

        for (int i = 0; i < sTitle.length; i++) {
            titleLists.add(getString(sTitle[i]));
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setText(sTitle[i]);
            mTabLayout.addTab(tab);
        }
        mTabLayout.setupWithViewPager(mViewPager);
        fragments.clear();
        // One fragment is added per title, so fragments and titleLists stay the same length.
        // Non-oppo, or oppo without isJiaMi, gives [HeadHomeFragment(0), HeadNormalFragment(1),
        // HeadCategoryFragment]. Oppo with isJiaMi gives [HeadHomeFragment(0),
        // HeadNormalFragment(1)], with no category page.
        for (int i = 0; i < sTitle.length; i++) {
            if (!"oppo".equals(ZZApplication.qudao)) {
                if (i != sTitle.length-1) {
                    if (i == 0) {
                        fragments.add(HeadHomeFragment.newInstance(i));
                    }else {
                        fragments.add(HeadNormalFragment.newInstance(i));
                    }
                }else {
                    fragments.add(HeadCategoryFragment.newInstance());
                }
            }else {
                if (ZZApplication.isJiaMi) {
                    if (i == 0) {
                        fragments.add(HeadHomeFragment.newInstance(i));
                    }else {
                        fragments.add(HeadNormalFragment.newInstance(i));
                    }
                }else {
                    if (i != sTitle.length-1) {
                        if (i == 0) {
                            fragments.add(HeadHomeFragment.newInstance(i));
                        }else {
                            fragments.add(HeadNormalFragment.newInstance(i));
                        }
                    }else {
                        fragments.add(HeadCategoryFragment.newInstance());
                    }
                }
            }
        }
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments, titleLists);
        mViewPager.setAdapter(adapter);
        // The limit equals the page count, so the pager keeps every page's fragment alive instead
        // of dropping the ones off screen.
        mViewPager.setOffscreenPageLimit(fragments.size());
    }
    //反射设置tab的宽度
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabs.getClass();
        Field tabStrip = null;
        try {
            // The bundled material TabLayout names the field slidingTabIndicator on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
            } else {
                tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null) {
            return;
        }

        // The field is private, so access has to be opened before get() can read it.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converted with the system display metrics: 10 dip at a density of 3.0 gives 30 px, and
        // the int cast drops any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so each tab's width comes only from its weight and margins.
            child.setPadding(0, 0, 0, 0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;

            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
