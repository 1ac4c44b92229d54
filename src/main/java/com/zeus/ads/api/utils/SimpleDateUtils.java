/*
 * Formats today in the device's default time zone, using the English locale so the digits stay
 * ASCII whatever the user's language.
 */
package com.zeus.ads.api.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class SimpleDateUtils {

    /**
     * @return 当天日期，例如 2024-05-01
     */
    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }
}
