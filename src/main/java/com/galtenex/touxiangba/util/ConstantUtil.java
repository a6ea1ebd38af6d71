/*
 * Offers small helpers: decimal-exact double addition and division, a hyphen-free random UUID, and
 * masking the middle of a phone number.
 */
package com.galtenex.touxiangba.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * 常用小工具：精确的加法和除法、唯一 id、手机号打码。
 */
public class ConstantUtil {

    private static final int DEF_DIV_SCALE = 10;

    /** 精确加法 */
    public static double add(double v1, double v2) {
        // Going through Double.toString gives 0.1 + 0.2 = 0.3 instead of 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /** 精确除法，保留 10 位小数，四舍五入 */
    public static double div(double v1, double v2) {
        // A zero divisor throws ArithmeticException.
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /** 唯一 id：不带横线的 UUID */
    public static String getID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 手机号中间四位打码：13812345678 → 138****5678 */
    public static String mobile(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7, so longer strings keep
        // their whole tail.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
