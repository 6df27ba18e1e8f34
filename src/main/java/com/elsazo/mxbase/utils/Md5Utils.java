/*
 * Hashes a file's bytes with MD5 in 8 KB chunks and returns lowercase hex, or null on any failure.
 */
package com.elsazo.mxbase.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class Md5Utils {

    /**
     * 文件内容的 MD5（小写十六进制）；读取失败时返回 null
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two digits and formats negative bytes as their unsigned
                // value, which gives 32 characters for the 16-byte digest.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
