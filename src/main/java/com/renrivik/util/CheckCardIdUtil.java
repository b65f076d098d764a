/*
 * Works on 18-character resident ID numbers. Validation checks, in order, the length, the digits,
 * the birth date in characters 7 to 14 and the weighted check character, and returns the message
 * for the first check that fails. The age and gender readers use the same birth date and the 17th
 * digit.
 */
package com.renrivik.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 类名以及功能描述：18位居民身份证号码的校验，以及从号码读出年龄、性别
 */
public class CheckCardIdUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 周岁年龄；号码格式不对时为0
     */
    public static int getAgeByIdCard(String idCard) {
        if (!idCard.matches("\\d{17}[0-9Xx]")) {
            return 0;
        }
        int year = Integer.parseInt(idCard.substring(6, 10));
        int monthDay = Integer.parseInt(idCard.substring(10, 14));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // Before this year's birthday the age is one less; for example, a birth date of 0815
        // checked on 3 June gives 603 < 815, so one year is taken off.
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }

    /**
     * 第17位奇数为男，偶数为女
     */
    public static String getGenderByIdCard(String idCard) {
        return (idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }

    /**
     * 校验号码，有效时返回""，否则返回错误信息
     */
    public static String validateCard(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        if (!idCard.matches("\\d{17}[0-9Xx]")) {
            return "身份证号码除最后一位外，都应为数字";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects a date such as the 30th of February instead of rolling it
        // over into March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(idCard.substring(6, 14));
            // A four-digit year string compares in the same order as the number, so "1899" sorts
            // before "1900".
            if (birthday.after(new Date()) || idCard.substring(6, 10).compareTo("1900") < 0) {
                return "身份证生日不在有效范围";
            }
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight and summed, and the sum mod 11
        // picks the expected last character; for example, a remainder of 2 requires X, and a
        // lowercase x is accepted too.
        if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
            return "身份证无效，不是合法的身份证号码";
        }
        return "";
    }
}
