/*
 * Maps the first character of a string to a capital letter by encoding it in GB2312 and finding
 * the range its area-position code falls in. A character that doesn't encode to two bytes, or that
 * falls outside every range, comes back upper-cased as it is.
 */
package com.renrivik.util;

/**
 * 类名以及功能描述：汉字的拼音首字母（按GB2312一级汉字的区位码范围）
 */
public class ChineseCharToEn {

    /**
     * Start of each initial's range in GB2312 area-position code; the last value ends Z.
     */
    private static final int[] SEC_POS_VALUE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
            2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925,
            5249, 5590};
    private static final String FIRST_LETTER = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /**
     * 首字符的大写拼音首字母；非汉字时为该字符的大写
     */
    public static String getFirstLetter(String str) {
        String first = str.substring(0, 1);
        try {
            byte[] bytes = first.getBytes("GB2312");
            if (bytes.length == 2) {
                // Each byte minus 160 gives the area and the position; for example, bytes 0xB0 and
                // 0xA1 give 16 * 100 + 1 = 1601, the start of the first range, which returns A.
                int code = ((bytes[0] & 0xff) - 160) * 100 + (bytes[1] & 0xff) - 160;
                for (int i = 0; i < FIRST_LETTER.length(); i++) {
                    if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1]) {
                        return String.valueOf(FIRST_LETTER.charAt(i));
                    }
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return first.toUpperCase();
    }
}
