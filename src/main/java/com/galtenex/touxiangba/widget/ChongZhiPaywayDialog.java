package com.galtenex.touxiangba.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenex.touxiangba.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom dialog of RechargeActivity listing the pay ways of /pay/getPayTypeList:
 * {"code":200,"data":[{payType, configId, payName, body, returnUrl}]} (payType 1 is AliPay).
 * Tapping a way closes the dialog and reports it with the tapped plan's specsId.
 */
public class ChongZhiPaywayDialog extends Dialog {

    private OnItemClickListener mOnItemClickListener;

    /**
     * @param json    the whole getPayTypeList answer
     * @param specsId the tapped plan's id, handed back with the picked way
     * @param type    the tapped plan's index 0..2; the pay ways are the same for every plan
     */
    public ChongZhiPaywayDialog(Context context, String json, final String specsId, int type)
            throws JSONException {
        super(context, R.style.dialog_default_style);
        setContentView(R.layout.dialog_chongzhi_payway);
        LinearLayout ll_payways = findViewById(R.id.ll_payways);
        JSONArray ways = new JSONObject(json).getJSONArray("data");
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < ways.length(); i++) {
            JSONObject way = ways.getJSONObject(i);
            final int payType = way.getInt("payType");
            final int configId = way.getInt("configId");
            final String body = way.getString("body");
            final String returnUrl = way.getString("returnUrl");
            TextView row = new TextView(context);
            row.setText(way.getString("payName"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad);
            row.setCompoundDrawablesWithIntrinsicBounds(
                    payType == 1 ? R.drawable.wr_zfb_icon : R.drawable.wr_wx_icon, 0, 0, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(payType, specsId, configId, body, returnUrl);
                    }
                }
            });
            ll_payways.addView(row);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int payType, String specsId, int configId, String body, String returnUrl);
    }
}
