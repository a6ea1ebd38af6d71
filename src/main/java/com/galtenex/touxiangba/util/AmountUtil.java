/*
 * Converts amounts in fen, given as strings, to yuan text. Both conversions share one parser that
 * turns empty or non-numeric input into zero.
 */
package com.galtenex.touxiangba.util;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额工具：分转元。
 */
public class AmountUtil {

    /** 分转元，去掉多余的 0：1234 → 12.34，1200 → 12，空或非数字 → 0 */
    public static String changeF2Y(Context context, String amount) {
        BigDecimal yuan = fenToYuan(amount);
        return yuan.signum() == 0 ? "0" : yuan.stripTrailingZeros().toPlainString();
    }

    /** 分转元，保留两位小数：1234 → 12.34，1200 → 12.00 */
    public static String changeF2YWithFormat(Context context, String amount) {
        return getNumberFormat(fenToYuan(amount).doubleValue());
    }

    /** 保留两位小数（四舍五入） */
    public static String getNumberFormat(double number) {
        // Double.toString keeps the short decimal form, and DecimalFormat rounds half-even by
        // default, so 0.125 gives 0.12.
        return new DecimalFormat("0.00").format(new BigDecimal(Double.toString(number)));
    }

    private static BigDecimal fenToYuan(String amount) {
        try {
            // Dividing by 100 always terminates, so divide needs no scale: 1234 gives 12.34.
            return new BigDecimal(TextUtils.isEmpty(amount) ? "0" : amount.trim()).divide(new BigDecimal(100));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
