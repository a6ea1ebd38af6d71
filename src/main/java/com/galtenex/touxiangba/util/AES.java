/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding and returns standard Base64 without
 * line breaks. The key is the UTF-8 bytes of key, cut or padded to 16 bytes, so AES-128 is always
 * used.
 */
package com.galtenex.touxiangba.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密：AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节补 0（或截断）到 16 字节，
 * 结果为不换行的标准 Base64。
 */
public class AES {

    public static String encryptToBase64(String data, String key) {
        try {
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Checked crypto exceptions come back unchecked, with the cause kept.
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }
}
