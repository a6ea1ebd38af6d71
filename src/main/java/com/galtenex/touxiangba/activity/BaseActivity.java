/*
 * Wraps every screen in the activity_base layout. onCreate installs that frame through the
 * platform's setContentView, and the overridden setContentView methods then place a subclass's own
 * layout inside base_content instead of replacing the frame. Subclasses must call setContentView
 * only after super.onCreate, because mContentLayout is found there.
 */
package com.galtenex.touxiangba.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenex.touxiangba.R;

/**
 * 界面基类：在 BaseFramentActivity 的异步请求之上加一个标题栏（返回 + 标题），
 * 子类的布局放在标题栏下面；setHeadVisibility 控制标题栏显隐。
 * 标题栏默认隐藏：各界面的布局都带自己的标题栏（如 MyInfoMainActivity 的 id_title），
 * 要用这个通用标题栏的界面调用 setHeadVisibility(View.VISIBLE)。
 */
public abstract class BaseActivity extends BaseFramentActivity {

    private View mHeadLayout;
    private TextView mHeadTitle;
    private ViewGroup mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Going through super here is required: the overridden version would try to fill
        // mContentLayout, which is still null at this point.
        super.setContentView(R.layout.activity_base);
        mHeadLayout = findViewById(R.id.base_head);
        mHeadTitle = findViewById(R.id.base_head_title);
        mContentLayout = findViewById(R.id.base_content);
        mHeadTitle.setText(getTitle());
        findViewById(R.id.base_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        mContentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, mContentLayout);
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
        onContentChanged();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // onTitleChanged can arrive before onCreate has found the title view, so the null check
        // skips that call; once the view exists, every setTitle updates the bar.
        if (mHeadTitle != null) {
            mHeadTitle.setText(title);
        }
    }

    /** 标题栏显隐：View.VISIBLE / View.GONE */
    public void setHeadVisibility(int visibility) {
        mHeadLayout.setVisibility(visibility);
    }
}
