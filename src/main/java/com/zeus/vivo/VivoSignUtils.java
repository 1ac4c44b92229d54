/*
 * getVivoSign turns the map and key into one string, and md5 does each hashing step: once over the
 * key, once over the joined result.
 */
package com.zeus.vivo;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * vivo 支付签名：非空参数按 key 排序拼成 k1=v1&k2=v2…，再拼上 &md5(appKey)，整体取 md5（小写十六进制）。
 */
public class VivoSignUtils {

    public static String getVivoSign(Map<String, String> params, String appKey) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting makes the signature independent of the map's iteration order; Strings sort by
        // UTF-16 code unit, so "B" precedes "a", and a null key makes the sort throw
        // NullPointerException.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            // A null or empty value drops its key as well; {b=2, a=1, c=""} gives "a=1&b=2&"
            // before the key's digest.
            if (!TextUtils.isEmpty(value)) {
                sb.append(key).append('=').append(value).append('&');
            }
        }
        sb.append(md5(appKey));
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            // A null text is hashed as the empty string instead of throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest((text != null ? text : "").getBytes("UTF-8"));
            // Signum 1 keeps the number non-negative, and %032x left-pads with zeros so a digest
            // starting with a zero byte still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
