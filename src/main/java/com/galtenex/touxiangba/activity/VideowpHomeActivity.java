/*
 * Shows a home screen with a tab strip over a swipeable pager of wallpaper pages, plus a search
 * icon that opens VideowpSearchActivity. onCreate picks the tab titles from the ad flag and the
 * channel and adds one tab per title. It then builds a fragment list for the pager adapter that
 * must match those titles in order and count. After layout, setIndicator reaches into the
 * TabLayout's internal strip by reflection so the tabs share its width evenly.
 */
package com.galtenex.touxiangba.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.adapter.MyFragmentAdapter;
import com.galtenex.touxiangba.fragment.ImageCategoryFragment;
import com.galtenex.touxiangba.fragment.ImageHomeFragment;
import com.galtenex.touxiangba.fragment.VideoCategoryFragment;
import com.galtenex.touxiangba.fragment.VideowpHotFragment;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class VideowpHomeActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Static, so the reassignment in onCreate is seen by any other reader of sTitle. Each id is
     * used both as tab text and as an entry of titleLists.
     */
    public static int[] sTitle = new int[]{
            R.string.bizhi_tab1,R.string.bizhi_tab2,R.string.bizhi_tab3,R.string.bizhi_tab4
    };
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView iv_search;
    /**
     * Filled from sTitle in onCreate and passed to the pager adapter with the fragments. Entry i
     * lines up with fragment i because both lists follow the sTitle order.
     */
    public List<String> titleLists = new ArrayList<>();
    private SharedPreferencesSettings sps;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search) {
            startActivity(new Intent(VideowpHomeActivity.this, VideowpSearchActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home);
        ZZApplication.getInstance().addActivity(this);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.ll_title);
        immersionBar.init();

        sps = new SharedPreferencesSettings(this);

        // Without ads on the huawei channel, only the two image tabs (3 and 4) remain. Every other
        // combination shows all four tabs.
        if (! ZZApplication.isShowAd) {
            if ("huawei".equals(ZZApplication.qudao)) {
                sTitle = new int[]{R.string.bizhi_tab3, R.string.bizhi_tab4};
            }else{
                sTitle = new int[]{
                        R.string.bizhi_tab1, R.string.bizhi_tab2, R.string.bizhi_tab3, R.string.bizhi_tab4
                };
            }

        }else{
            sTitle = new int[]{
                    R.string.bizhi_tab1, R.string.bizhi_tab2, R.string.bizhi_tab3, R.string.bizhi_tab4
            };
        }

        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        mViewPager = findViewById(R.id.view_pager);

        mTabLayout = findViewById(R.id.tabLayout);
        // Posted, so it runs after onCreate returns. By then the loop below has added the tab
        // views that setIndicator resizes.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabLayout, 10, 10);
            }
        });

        for(int i=0; i<sTitle.length;i++){
            titleLists.add( this.getString(sTitle[i]));

            TabLayout.Tab myTab = mTabLayout.newTab();
            myTab.setText(sTitle[i]);
            mTabLayout.addTab(myTab);
        }

        // Ties tab selection to the pager. The adapter, which gets titleLists, is attached to the
        // pager a few lines below.
        mTabLayout.setupWithViewPager(mViewPager);
        List<Fragment> fragments = new ArrayList<>();
            // Exact inverse of the two-tab case above. The two video fragments are added only when
            // all four titles are shown, so the fragment count equals sTitle.length (2 or 4).
            if (ZZApplication.isShowAd || !"huawei".equals(ZZApplication.qudao)) {
                fragments.add(VideowpHotFragment.newInstance(0));
                fragments.add(VideoCategoryFragment.newInstance());
            }

        fragments.add(ImageHomeFragment.newInstance(0));
        fragments.add(ImageCategoryFragment.newInstance());
        mViewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(),fragments ,titleLists));
        // A limit equal to the page count keeps every page within range, so none are torn down
        // when the user switches tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
    }


    /**
     * Reads TabLayout's private strip field by reflection. The app bundles material's TabLayout,
     * whose field has one name below Android P and from P on. If the field is not found, the
     * method returns without changing anything.
     * Otherwise each tab gets weight 1 at zero width, so all tabs share the width equally, with
     * the given margins in dp.
     */
    public void setIndicator(final TabLayout tabs, final int leftDip, final int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
            } else {
                tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if(tabStrip == null) {
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics, and the cast truncates. For
        // example, 10 dp at density 2.75 is 27.5, stored as 27.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                rightDip, Resources.getSystem().getDisplayMetrics()));
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so the margins alone set the gap between tabs.
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 splits the strip's space evenly after margins. With 4 tabs,
            // 30 px margins on each side and a 1080 px strip, each tab gets (1080 - 240) / 4 = 210
            // px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
