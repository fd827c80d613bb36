/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters. Each of the 16
 * digest bytes becomes two hex digits, and leading zeros are kept.
 */
package com.fenvobex.ipaotui.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，32位小写十六进制（密码、签名）。
 */
public class MD5Util {

    public static String MD5encode(String source) {
        try {
            // MD5 and UTF-8 are always available on the Java platform, so the checked exceptions
            // are only wrapped as IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xF keeps sign extension out. A byte of -1 (0xFF) shifted gives -1,
                // masked gives 15 and becomes "f". A byte of 0x0A gives "0a".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
