/*
 * Reads application meta-data values from the manifest by key and returns them as strings.
 */
package com.dravevik.loggsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest 里的 meta-data
 */
public class XmlTools {

    /**
     * @return meta-data 的值（数字也转成文本），没有这个标签时返回 null
     */
    public static String getXmlTagWithKey(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data at all has a null bundle, so this check comes before any
            // lookup.
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(key);
            // Bundle.get returns whatever type the manifest parser stored, so a numeric value
            // comes back as its decimal text through String.valueOf.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
