/*
 * Small string helpers: JSON detection, substring extraction between markers, an any-empty check,
 * and conversion of an int to Chinese numerals.
 */
package com.callerix.cloudclassroom.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
    /**
     * Accepts text that org.json can parse as an object, or failing that as an array; null or
     * empty input is false without parsing.
     */
    public static boolean isJson(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        try {
            new JSONObject(string);
         return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            new JSONArray(string);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The start is just after the first open marker, or 0 when open is null, empty or absent. The
     * end is the first close at or after the start, or the end of the string when close is empty
     * or not found. Example: a[b]c with [ and ] gives start 2, end 3 and result b.
     */
    public static String substringBetween(String str, String open, String close) {
        int start = 0;
        if (open != null && open.length() != 0) {
            int index = str.indexOf(open);
            if (index > -1) {
                start = index + open.length();
            }
        }

        int end = str.indexOf(close, start);
        if (end < 0 || close == null || close.length() == 0) {
            end = str.length();
        }

        return str.substring(start, end);
    }

    /**
     * Checks every argument without stopping early; no arguments give false.
     */
    public static boolean isAnyEmpty(String... strings) {
        boolean result = false;
        for (String str : strings) {
            if (str == null || str.length() < 1) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Each nonzero digit is written with the unit for its position. A run of zeros becomes one 零
     * before the next nonzero digit, and trailing zeros are dropped, so 105 gives 一百零五 and 0 gives
     * an empty string. A 1 in the tens place with no zero before it is written as 十 alone, so 12
     * gives 十二. A negative number throws NumberFormatException at the minus sign.
     */
    public static String toChineseNumber(int num) {
        String[] units = new String[]{"", "十", "百", "千", "万", "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};
        char[] digits = new char[]{'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
        char[] chars = String.valueOf(num).toCharArray();
        StringBuilder builder = new StringBuilder();
        boolean zeroPending = false;

        for (int i = 0; i < chars.length; ++i) {
            int digit = Integer.valueOf(chars[i] + "");
            int position = chars.length - 1 - i;
            if (digit == 0) {
                if (!zeroPending) {
                    zeroPending = true;
                }
            } else if (zeroPending) {
                builder.append(digits[0]);
                builder.append(digits[digit]);
                builder.append(units[position]);
                zeroPending = false;
            } else if (digit != 1 || position != digit) {
                builder.append(digits[digit]);
                builder.append(units[position]);
            } else {
                builder.append(units[position]);
            }
        }

        return builder.toString();
    }
}
