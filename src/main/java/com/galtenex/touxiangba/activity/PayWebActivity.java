/*
 * Shows a payment page in a WebView and tells the caller when the user leaves it. onCreate reads
 * the "url" and "type" extras, then initView sets up the WebView and loads the page according to
 * type: "WeiXin" loads the URL with a fixed Referer header, "AliPay" renders payUrl as inline
 * HTML, and anything else loads it as a plain URL. A WebViewClient keeps http(s) navigations
 * inside the view and hands other schemes to installed apps as browsable ACTION_VIEW intents. The
 * static OnItemClickListener, registered by the launching screen, is asked to query payment status
 * when either button is tapped or back is pressed. onResume uses isFrist to reveal those buttons
 * only after the user returns from somewhere else.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.touxiangba.R;

import java.util.HashMap;
import java.util.Map;

public class PayWebActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance and holds the value from the latest launch; the
     * WebViewClient reads it again on each navigation.
     */
    private static String type;
    private WebView mPayWeb;
    private Button btn_err, btn_ok;
    private String payUrl;
    /**
     * True from onCreate until the first onResume, so any later resume means the user has come
     * back, for example from an external payment app.
     */
    private boolean isFrist;
    /**
     * 说明：网页未加载完成前的加载图片
     */
    private ImageView mIvLoading;
    /**
     * Static so the launching screen can register it through setOnItemClickListener without
     * holding this instance; nothing here clears it, so it stays set after this activity finishes.
     */
    private static OnItemClickListener mOnItemClickListener;
    private static Activity mActivity = null;
    private TextView tv_hint;

    private void initView() {
        mPayWeb = findViewById(R.id.pay_web);
        mIvLoading = findViewById(R.id.iv_loading);
        btn_err = findViewById(R.id.btn_err);
        btn_ok = findViewById(R.id.btn_ok);
        tv_hint = findViewById(R.id.tv_hint);
        // The loading image's background must be an AnimationDrawable in the layout, otherwise
        // this cast throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) mIvLoading.getBackground();
        animationDrawable.start();
        WebSettings webSettings = mPayWeb.getSettings();
        // 缓存设置
        if (payUrl.endsWith(".html")) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        // 打开js支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // type must be non-null; a launch without a "type" extra throws NullPointerException here.
        if (type.equals("WeiXin")) {
            Map<String, String> map = new HashMap<>();
            map.put("Referer", "http://pay-referer.example");
            mPayWeb.loadUrl(payUrl, map);
        } else if (type.equals("AliPay")) {
            // For AliPay, payUrl holds an HTML document rather than an address, so it is rendered
            // directly with a null base URL instead of being fetched.
            mPayWeb.loadDataWithBaseURL(null, payUrl, "text/html", "utf-8", null);
        } else {
            mPayWeb.loadUrl(payUrl);
        }
        mPayWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url_str = request.getUrl().toString();
                if (url_str == null) return false;
                try {
                    // http and https are reloaded in this same view, so for WeiXin the Referer
                    // header is sent again on every hop; the true returned afterwards stops the
                    // WebView's own load of the same URL.
                    if (url_str.startsWith("http:") || url_str.startsWith("https:")) {
                        if (type.equals("WeiXin")) {
                            Map<String, String> map = new HashMap<>();
                            map.put("Referer", "http://pay-referer.example");
                            view.loadUrl(url_str, map);
                        } else {
                            view.loadUrl(url_str);
                        }
                    } else if (type.equals("AliPay") && !isActivityOnTop(PayWebActivity.this)) {
                        return false;
                    } else if (type.equals("AliPay") && (url_str.startsWith("alipays:") || url_str.startsWith("alipay"))) {
                        try {
                            final Intent intent = browsableViewIntent(url_str);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            PayWebActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            try {
                                PayWebActivity.this.startActivity(browsableViewIntent(url_str));
                            } catch (Exception e1) {
                            }
                        }
                    } else {
                        // Any other scheme, and every non-web URL when type is not AliPay, goes to
                        // an external handler; if no app can open it, startActivity throws and the
                        // outer catch returns false.
                        final Intent intent = browsableViewIntent(url_str);
                        PayWebActivity.this.startActivity(intent);
                    }
                    return true;

                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same routing as the request-based overload, except that the http branch returns
                // true directly instead of falling through.
                if (url == null) return false;
                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        if (type.equals("WeiXin")) {
                            Map<String, String> map = new HashMap<>();
                            map.put("Referer", "http://pay-referer.example");
                            view.loadUrl(url, map);
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    } else if (type.equals("AliPay") && !isActivityOnTop(PayWebActivity.this)) {
                        return false;
                    } else if (type.equals("AliPay") && (url.startsWith("alipays:") || url.startsWith("alipay"))) {
                        try {
                            final Intent intent = browsableViewIntent(url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            PayWebActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            try {
                                PayWebActivity.this.startActivity(browsableViewIntent(url));
                            } catch (Exception e1) {
                            }
                        }
                    } else {
                        final Intent intent = browsableViewIntent(url);
                        PayWebActivity.this.startActivity(intent);
                    }
                    return true;

                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;
                }
            }
        });
        btn_err.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons act the same way: ask the caller to check the order, then close
                // this screen.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.payStatusQuery();
                }
                PayWebActivity.this.finish();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.payStatusQuery();
                }
                PayWebActivity.this.finish();
            }
        });
    }

    public static void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Component and selector are cleared so that only the data URI and the BROWSABLE category
     * decide which app receives the intent.
     */
    private static Intent browsableViewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    /**
     * 判断activity是否在栈顶
     */
    public boolean isActivityOnTop(Activity activity) {
        if (activity == null) {
            return false;
        } else {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                int visibility = activity.getWindow().getDecorView()
                        .getWindowVisibility();
                return visibility == View.VISIBLE;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The status query runs after the default back handling has already started finishing this
        // activity.
        super.onBackPressed();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.payStatusQuery();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dailogfragment_layout);
        payUrl = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
        isFrist = true;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: onCreate sets isFrist to true, so the first onResume skips this block and
        // clears it; when the user switches to a payment app and comes back, the second onResume
        // shows both buttons and the pay_err hint and hides the loading image.
        if (!isFrist) {
            btn_err.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
            tv_hint.setVisibility(View.VISIBLE);
            tv_hint.setText(R.string.pay_err);
            mIvLoading.setVisibility(View.GONE);
        }
        isFrist = false;
    }

    public interface OnItemClickListener {
        void payStatusQuery();
    }
}
