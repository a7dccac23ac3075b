package com.qq.gdt.action.util;

import java.security.MessageDigest;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SecretKeyGenerator {
    /**
     * 由 appKey 生成通信密钥：appKey 的 md5 摘要（16 字节）作 AES-128 密钥
     */
    public static SecretKey generateKey(String appKey) throws Exception {
        // The result is deterministic, so the server can derive the same key from its copy of
        // appKey. A null appKey throws here.
        byte[] digest = MessageDigest.getInstance("MD5").digest(appKey.getBytes("UTF-8"));
        return new SecretKeySpec(digest, "AES");
    }
}
