/*
 * Lets a logged-in user buy a membership through a chain of four requests identified by request
 * codes. When tokenid and userPhone are stored, onResume requests the plan list (65544), and
 * updatePayShow shows the first three plans. Tapping a plan stores its id and index and requests
 * payment types (65545), which appear in ChongZhiPaywayDialog; choosing one requests an order
 * (65552), whose ordersign opens PayWebActivity as AliPay or WeiXin. That screen's static listener
 * then requests the order state (65553), and a paid state stores vipState "1". doInBackground maps
 * each code to an action call, onSuccess parses the JSON string result under the same code, and
 * fields carry the values from one step to the next.
 */
package com.galtenex.touxiangba.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.ZZApplication;
import com.galtenex.touxiangba.util.AmountUtil;
import com.galtenex.touxiangba.util.SharedPreferencesSettings;
import com.galtenex.touxiangba.util.log.Logger;
import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.widget.ChongZhiPaywayDialog;
import com.galtenex.touxiangba.widget.DialogMaker;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private SharedPreferencesSettings sps;
    /**
     * json0 to json2 hold the first three plans from the latest plan list that parsed
     * successfully, and stay null until one arrives.
     */
    JSONObject jsonObject = null;
    JSONObject json0 = null;
    JSONObject json1 = null;
    JSONObject json2 = null;
    private ImageView iv_left;
    private TextView tv_base_title;
    private TextView tv_txt1, tv_txt2, tv_txt3, tv_txt4, tv_txt5, tv_txt6;
    private TextView tv_pay1, tv_pay2, tv_pay3;
    private TextView tv_vip_https;
    /**
     * Index 0 to 2 of the tapped plan, passed to ChongZhiPaywayDialog together with specsId.
     */
    private int type = 0;
    /**
     * Pay way chosen in the dialog; 1 opens the AliPay page and any other value opens the WeiXin
     * page.
     */
    private int currentPayWay = 0;
    private String payJson;
    private String configId, specsId;
    /**
     * Set by the dialog callback and by the order response, and read by doInBackground for codes
     * 65552 and 65553, so they must be filled before those requests are sent.
     */
    private String body, returnUrl, out_trade_no;

    /**
     * Calls finishAll on the application, then starts this screen. Any exception is only
     * printed.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context,
                    RechargeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ZZApplication.getInstance().finishAll();
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleMaterialStatusBar() {
        // Not supported in anything less than Android 5.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Get the current window
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
    }

    private void initListener() {
        iv_left.setOnClickListener(this);
    }

    private void initView() {
        iv_left = findViewById(R.id.iv_left);
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText("充值会员");
        tv_txt1 = findViewById(R.id.tv_txt1);
        tv_txt2 = findViewById(R.id.tv_txt2);
        tv_txt3 = findViewById(R.id.tv_txt3);
        tv_txt4 = findViewById(R.id.tv_txt4);
        tv_txt5 = findViewById(R.id.tv_txt5);
        tv_txt6 = findViewById(R.id.tv_txt6);
        tv_pay1 = findViewById(R.id.tv_pay1);
        tv_pay2 = findViewById(R.id.tv_pay2);
        tv_pay3 = findViewById(R.id.tv_pay3);
        tv_pay1.setOnClickListener(this);
        tv_pay2.setOnClickListener(this);
        tv_pay3.setOnClickListener(this);
        tv_vip_https = findViewById(R.id.tv_vip_https);
        tv_vip_https.setVisibility(View.VISIBLE);
        tv_vip_https.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_vip_https.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressWebActivity.start(RechargeActivity.this, "会员服务协议", ZZApplication.vipXieYi);
            }
        });
    }

    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (dark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
                return;
            }
        }
    }

    private void showNormalDialog(String alterStr) {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(RechargeActivity.this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(alterStr);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 65544:
                return action.getPaySpecs();
            case 65545:
                return action.getPayTypeList();
            case 65552:
                // Uses specsId, configId, body and returnUrl as stored by the dialog's onItemClick
                // just before request(65552).
                return action.startPay(specsId, configId, body, returnUrl);
            case 65553:
                // out_trade_no comes from the most recent 65552 response, so a status query before
                // any order sends whatever value is already stored, possibly null.
                return action.queryOrder(out_trade_no);
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_pay1:
                try {
                    // If the plan list has not loaded yet, json0 is null: the exception is
                    // printed, specsId keeps its previous value, and payment types are still
                    // requested.
                    specsId = json0.getString("id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                type = 0;
                DialogMaker.showProgressDialog(this, getString(R.string.text_load));
                request(65545);
                break;
            case R.id.tv_pay2:
                try {
                    specsId = json1.getString("id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                type = 1;
                DialogMaker.showProgressDialog(this, getString(R.string.text_load));
                request(65545);
                break;
            case R.id.tv_pay3:
                try {
                    specsId = json2.getString("id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                type = 2;
                DialogMaker.showProgressDialog(this, getString(R.string.text_load));
                request(65545);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        ImmersionBar.with(this)
                .titleBar(R.id.ll_title) // 状态栏view可选此行代码
                .statusBarColor(R.color.white).statusBarDarkFont(true).navigationBarDarkIcon(true).transparentStatusBar().init();
        sps = new SharedPreferencesSettings(this);
        initView();
        findViewById(R.id.iv_left).setOnClickListener(this);
        initListener();
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object errorMsg) {
        DialogMaker.dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both values must be non-empty, otherwise the plan list is not fetched and the plan texts
        // keep their layout values. Because this runs on every resume, returning from
        // PayWebActivity fetches the plans again.
        String tokenid = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) return;
        DialogMaker.showProgressDialog(this, getString(R.string.text_load));
        request(65544);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed first for every code, so the progress dialog opened before each request closes
        // here; a null result is then dropped silently.
        DialogMaker.dismissProgressDialog();
        if (result != null) {
            String response = null;
            try {
                switch (requestCode) {
                    case 65544:
                        response = (String) result;
                        JSONObject specsObject = new JSONObject(response);
                        String s = specsObject.optString("code");
                        // Only code "200" replaces payJson; for any other code the plans already
                        // shown remain.
                        if ("200".equals(s)) {
                            payJson = response;
                            updatePayShow();
                        }
                        break;
                    case 65545:
                        response = (String) result;
                        Logger.e("xxx", "response = " + response);
                        JSONObject object = new JSONObject(response);
                        String code = object.getString("code");
                        if (code.equals("200")) {
                            try {
                                // The dialog is built from the raw payment-type response plus the
                                // selected plan id and index; a JSONException thrown while
                                // building it is caught just below and no dialog appears.
                                ChongZhiPaywayDialog mDialog = new ChongZhiPaywayDialog(this, response, specsId, type);
                                mDialog.setOnItemClickListener(new ChongZhiPaywayDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int payType, String specsId, int
                                            configId, String body, String returnUrl) {
                                        currentPayWay = payType;
                                        RechargeActivity.this.specsId = specsId;
                                        // configId arrives as an int and is kept as a string
                                        // because startPay reads the string field.
                                        RechargeActivity.this.configId = "" + configId;
                                        RechargeActivity.this.body = body;
                                        RechargeActivity.this.returnUrl = returnUrl;
                                        DialogMaker.showProgressDialog(RechargeActivity.this, getString(R.string.text_load));
                                        request(65552);
                                    }
                                });
                                mDialog.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else Toast.makeText(this, object.getString("message"), 0).show();
                        break;
                    case 65552:
                        response = (String) result;
                        Logger.e("xxx", "response = " + response);
                        JSONObject object1 = new JSONObject(response);
                        String code1 = object1.getString("code");
                        if (code1.equals("200")) {
                            JSONObject object2 = object1.getJSONObject("data");
                            // When data has both keys, orderLsh wins because it is read second;
                            // when it has neither, out_trade_no keeps its earlier value.
                            if (object2.has("out_trade_no")) {
                                out_trade_no = object2.getString("out_trade_no");
                            }
                            if (object2.has("orderLsh")) {
                                out_trade_no = object2.getString("orderLsh");
                            }
                            String ordersign = object2.getString("ordersign");
                            Logger.e("xxx", "out_trade_no==>" + out_trade_no);
                            Logger.e("xxx", "ordersign==>" + ordersign);
                            if (1 == currentPayWay) {
                                Intent intent = new Intent(RechargeActivity.this, PayWebActivity.class);
                                intent.putExtra("url", ordersign);
                                intent.putExtra("title", "test");
                                intent.putExtra("type", "AliPay");
                                startActivity(intent);
                                // PayWebActivity calls this listener only from its button and back
                                // handlers, so it is in place before it can fire; registering
                                // replaces any listener from an earlier order.
                                PayWebActivity.setOnItemClickListener(new PayWebActivity.OnItemClickListener() {
                                    @Override
                                    public void payStatusQuery() {
                                        DialogMaker.showProgressDialog(RechargeActivity.this, getString(R.string.text_load));
                                        request(65553);
                                    }
                                });
                            } else {
                                Intent intent = new Intent(RechargeActivity.this, PayWebActivity.class);
                                intent.putExtra("url", ordersign);
                                intent.putExtra("title", "test");
                                intent.putExtra("type", "WeiXin");
                                startActivity(intent);
                                PayWebActivity.setOnItemClickListener(new PayWebActivity.OnItemClickListener() {
                                    @Override
                                    public void payStatusQuery() {
                                        DialogMaker.showProgressDialog(RechargeActivity.this, getString(R.string.text_load));
                                        request(65553);
                                    }
                                });
                            }
                        } else Toast.makeText(this, object1.getString("message"), 0).show();
                        break;
                    case 65553:
                        response = (String) result;
                        Logger.e("xxx", "response = " + response);
                        JSONObject object3 = new JSONObject(response);
                        String code2 = object3.getString("code");
                        if (code2.equals("200")) {
                            JSONObject object4 = object3.getJSONObject("data");
                            String payState = object4.getString("payState");
                            String msg = "";
                            // payState "2" is the only value treated as paid, and it stores
                            // vipState "1"; any other state only shows the unpaid message.
                            if ("2".equals(payState)) {
                                sps.setPreferenceValue("vipState", "1");
                                msg = "订单支付完成！";
                            } else msg = "订单未完成支付！";
                            showNormalDialog(msg);
                        } else Toast.makeText(this, object3.getString("message"), 0).show();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updatePayShow() {
        try {
            // Expects data to hold at least three entries; with fewer, getJSONObject throws before
            // any text is set, although json0 and json1 may already hold the new entries.
            jsonObject = new JSONObject(payJson);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            json0 = jsonArray.getJSONObject(0);
            json1 = jsonArray.getJSONObject(1);
            json2 = jsonArray.getJSONObject(2);
            tv_txt1.setText("" + json0.getString("specsName"));
            // specsMoney is converted by AmountUtil.changeF2Y and shown with 元 appended.
            tv_txt2.setText(AmountUtil.changeF2Y(RechargeActivity.this, json0.getString("specsMoney")) + "元");
            tv_txt3.setText("" + json1.getString("specsName"));
            tv_txt4.setText(AmountUtil.changeF2Y(RechargeActivity.this, json1.getString("specsMoney")) + "元");
            tv_txt5.setText("" + json2.getString("specsName"));
            tv_txt6.setText(AmountUtil.changeF2Y(RechargeActivity.this, json2.getString("specsMoney")) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
