/*
 * Renders one withdrawal record per row: a pay-way icon, payee name, account, formatted amount,
 * status text, review remark and time. The boxed Integer fields are turned into strings before
 * they are compared or formatted. The time string is parsed as epoch milliseconds. The remark row
 * is shown only for status 3 and hidden for 1, 2 and 4. ViewHolder looks the views up once and
 * they are reused on every bind.
 */
package com.galtenex.touxiangba.util.entity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.adapter.multitype.ItemViewBinder;
import com.galtenex.touxiangba.util.AmountUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WithdrawalViewBinder extends ItemViewBinder<WithdrawalBean, WithdrawalViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.adapter_withdraw_record, parent, false);
        return new WithdrawalViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, WithdrawalBean item) {
        // The context is needed by AmountUtil to format the amount.
        final Context context = holder.itemView.getContext();
        // Only pay way 1 gets the first icon; every other value, 0 and a missing one included, gets the second.
        if (Integer.valueOf(1).equals(item.getWithdralPayWay())) { //1:支付宝提现
            holder.item_from.setImageResource(R.drawable.wr_zfb_icon);
        } else {
            holder.item_from.setImageResource(R.drawable.wr_wx_icon);
        }
        holder.item_name.setText(item.getWithdralPayName());//提现姓名
        holder.item_account.setText("\u63d0\u73b0\u8d26\u53f7\uff1a" + item.getWithdralPayAccount());//提现账号
        // Appending "" turns the Integer into its decimal string, for example 1500 into "1500",
        // before AmountUtil formats it and the unit suffix is added.
        holder.item_money.setText(AmountUtil.changeF2YWithFormat(context, item.getWithdrawaMoney() + "") + "\u5143"); //提现金额
        String remark = item.getWithdralRemark();
        // Null or empty becomes "", and the next line also clears the literal text "null", so a
        // missing remark shows only the label.
        remark = TextUtils.isEmpty(remark) ? "" : remark;
        remark = "null".equals(remark) ? "" : remark;
        holder.item_remark.setText("\u5ba1\u6838\u8bf4\u660e:" + remark);//备注
        // The status is compared as a string: for example 3 becomes "3", which matches the third
        // branch and makes the remark visible. Any value outside 1–4 leaves both the status text
        // and the remark visibility as they were.
        if ("1".equals(item.getWithdralStatus() + "")) {// 1:待审核 2:待打款 3:审核拒绝 4:已完成
            holder.item_status.setText("\u5f85\u5ba1\u6838");
            holder.item_remark.setVisibility(View.GONE);
        } else if ("2".equals(item.getWithdralStatus() + "")) {
            holder.item_status.setText("\u5f85\u6253\u6b3e");
            holder.item_remark.setVisibility(View.GONE);
        } else if ("3".equals(item.getWithdralStatus() + "")) {
            holder.item_status.setText("\u5ba1\u6838\u62d2\u7edd");
            holder.item_remark.setVisibility(View.VISIBLE);
        } else if ("4".equals(item.getWithdralStatus() + "")) {
            holder.item_status.setText("\u5df2\u5b8c\u6210");
            holder.item_remark.setVisibility(View.GONE);
        }
        // A new formatter on each bind, using 24-hour time and the device's default time zone and
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The string must be a decimal millisecond count; anything else, null included, makes
        // Long.valueOf throw NumberFormatException and stops the bind.
        long withdrawalMillis = Long.valueOf(item.getWithdrawaTime());
        holder.item_date.setText(sdf.format(new Date(withdrawalMillis))); //提现时间
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull WithdrawalBean item, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, item, payloads);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView item_from;
        private TextView item_name;
        private TextView item_money;
        private TextView item_account;
        private TextView item_status;
        private TextView item_date;
        private TextView item_remark;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            item_from = itemView.findViewById(R.id.item_from);
            item_name = itemView.findViewById(R.id.item_name);
            // The item_money field is filled from the view whose id is item_money0.
            item_money = itemView.findViewById(R.id.item_money0);
            item_account = itemView.findViewById(R.id.item_account);
            item_status = itemView.findViewById(R.id.item_status);
            item_date = itemView.findViewById(R.id.item_date);
            item_remark = itemView.findViewById(R.id.item_remark);
        }
    }

}
