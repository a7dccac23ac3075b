/*
 * Gzip-compresses a byte array in memory and returns the compressed bytes, or null if writing
 * fails.
 */
package com.qq.gdt.action.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    /**
     * 使用gzip压缩数据
     */
    public static byte[] gzip(byte[] data) {
        // Null or empty input is returned as is, with no gzip header added.
        if (data == null || data.length == 0) {
            return data;
        }
        byte[] compressed = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // finish writes the gzip trailer before toByteArray; without it the copied bytes would
            // be incomplete.
            gzip.finish();
            compressed = out.toByteArray();
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
        } finally {
            // Errors while closing are only logged and do not change the returned array.
            try {
                if (gzip != null) {
                    gzip.close();
                }
                out.close();
            } catch (Exception ex) {
                Logger.error(ex.getMessage());
            }
        }
        return compressed;
    }
}
