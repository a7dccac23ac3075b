/*
 * Builds a Gson that writes characters such as = & < > literally rather than as unicode escapes.
 */
package com.dravevik.loggsdk.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonCreator {

    /**
     * 签名按 json 原文计算，不转义 = & 之类的字符，服务端用收到的原文就能验签
     */
    public static Gson create() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
