/*
 * Checks whether a string is an 11-digit mainland China mobile number.
 */
package com.galtenex.touxiangba.util;

import android.text.TextUtils;

/**
 * 通用校验。
 */
public class CommonUtil {

    /** 是否为中国大陆手机号：1 开头、第二位 3-9、共 11 位数字 */
    public static boolean isMobile(String mobile) {
        // matches tests the whole string, so extra characters fail.
        return !TextUtils.isEmpty(mobile) && mobile.matches("^1[3-9]\\d{9}$");
    }
}
