/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the result as 32 lowercase hex characters.
 */
package com.renrivik.util.encrypt;

import java.security.MessageDigest;

/**
 * 类名以及功能描述：MD5，返回32位小写十六进制
 */
public class MD5Util {

    public static String getEncryptDataByMD5(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives the byte's unsigned value from 0 to 255, and %02x pads
                // it to two digits; for example, 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
