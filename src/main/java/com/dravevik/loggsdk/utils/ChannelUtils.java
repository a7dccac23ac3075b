/*
 * Finds the distribution channel name by scanning the app's own APK, read as a zip file, for an
 * entry whose name contains a marker prefix. The prefix depends on the SDK type set on DlogSdk.
 * The channel is the entry name with that prefix removed. The result, including the
 * UNKNOWN_CHANNEL fallback, is cached in the public static channel field.
 */
package com.dravevik.loggsdk.utils;

import android.content.Context;

import com.dravevik.loggsdk.DlogSdk;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    public static final String UNKNOWN_CHANNEL = "d_log_default";

    private static final String CHANNEL_START_FLAG = "META-INF/d_log_channel_";
    private static final String CHANNEL_START_YSDK_FLAG = "META-INF/d_log_ysdk_channel_";

    public static String channel;

    /**
     * 读取APK中的渠道号
     * @param context
     * @return
     */
    public static String getChannal(Context context) {
        // Once channel is set, later calls never reread the APK, even if the SDK type changes.
        if (null != channel) {
            return channel;
        }
        String chnnal_flag = CHANNEL_START_FLAG;
        // The YSDK type switches to the second marker prefix.
        if (DlogSdk.getInstance().getSdk_type() == DlogSdk.SDK_YSDK) {
            chnnal_flag = CHANNEL_START_YSDK_FLAG;
        }
        // sourceDir is the path of the installed base APK.
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entryElement = ((ZipEntry) entries.nextElement());
                String element = entryElement.getName();
                // the first matching entry determines the channel
                if (element.contains(chnnal_flag)) {
                    // contains matches the prefix anywhere in the name, and replace strips every
                    // occurrence of it; for example META-INF/d_log_channel_abc gives abc.
                    channel = element.replace(chnnal_flag, "");
                    break;
                }
            }
        } catch (IOException e) {
            // An unreadable APK is only logged; the method then falls through to the fallback
            // below.
            e.printStackTrace();
        }finally {
            if (null != zipfile) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An entry named exactly as the prefix leaves an empty string, which also falls back to
        // UNKNOWN_CHANNEL.
        if(null == channel || channel.length() <= 0) {
            channel = UNKNOWN_CHANNEL;
        }
        return channel;
    }


}
