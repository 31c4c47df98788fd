/*
 * Hashes a byte array with MD5 and renders the 16-byte digest as 32 lowercase hexadecimal
 * characters.
 */
package com.lanrorex.monkeydoor.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public class LD_StringUtil {

    /**
     * MD5，32 位小写十六进制
     */
    public static String getMD5(byte[] source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0–255, so -1 prints as "ff"; %02x
                // pads small values, so 0x0a prints as "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required JDK algorithm, and the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
