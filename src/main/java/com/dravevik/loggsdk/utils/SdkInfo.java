/*
 * Reads the statistics node from manifest meta-data and the channel id through
 * ChannelUtils.getChannal.
 */
package com.dravevik.loggsdk.utils;

import android.content.Context;

/**
 * 统计节点和渠道号
 */
public class SdkInfo {

    private static final String D_LOG_NODE = "d_log_node";

    /**
     * 统计接口节点，配置在 meta-data d_log_node
     */
    public static String getStatisticsInfo(Context context) {
        // XmlTools returns null when the key is absent, so callers must handle a null node.
        return XmlTools.getXmlTagWithKey(context, D_LOG_NODE);
    }

    /**
     * 渠道号：APK 里 META-INF 的渠道标记，没有时为 d_log_default
     */
    public static String getChannelId(Context context) {
        return ChannelUtils.getChannal(context);
    }
}
