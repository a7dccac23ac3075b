/*
 * Gets a channel id from the installed APK's own zip entries. getChannel opens the file at
 * sourceDir and looks for the first entry whose name starts with the marker prefix. The rest of
 * that name becomes the channel. I/O errors are printed and fall through to the default.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从安装包 META-INF 里的渠道标记文件名读渠道号，如 META-INF/yw_channel_abc 为 abc
 */
public class ChannelUtils {
    private static final String CHANNEL_START_FLAG = "META-INF/yw_channel_";

    /**
     * 读取APK中的渠道号，没有标记时返回 defaultChannel
     */
    public static String getChannel(Context context, String defaultChannel) {
        String channel = null;
        ZipFile zipfile = null;
        try {
            // The APK file itself is opened, and entries are read one by one until a match, so the
            // cost grows with the number of entries.
            zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                String element = ((ZipEntry) entries.nextElement()).getName();
                if (element.startsWith(CHANNEL_START_FLAG)) {
                    channel = element.substring(CHANNEL_START_FLAG.length());
                    // Only the first matching entry counts; any later marker entries are ignored.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the zip whether the loop ends by break, by running out of
            // entries or by an exception.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An entry named exactly the prefix yields an empty channel, which is treated like no
        // marker and returns defaultChannel.
        if (channel == null || channel.length() <= 0) {
            return defaultChannel;
        }
        return channel;
    }
}
