/*
 * Static helpers for an Android Context: reading application meta-data and the app label, checking
 * screen orientation, and wrapping a message in a JSON object under Constants.User.MSG. The class
 * also holds a volatile flag shared across threads.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.norteria.sdkpubliclib.api.Constants;

import org.json.JSONObject;

public class Util {


    /**
     * Same lookup as getMetaData with the key fixed to Constants.Meta_Data_Name.YW_APPKEY. Returns
     * null when the package lookup throws NameNotFoundException.
     */
    public static String getYW_APPKEY(Context context) {

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.get(Constants.Meta_Data_Name.YW_APPKEY).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMetaData(Context context,String key) {

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // toString turns non-string meta-data into text, so an integer value of 123 comes back
            // as "123".
            return info.metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAPP_NAME(Context context){
        try {
            // nonLocalizedLabel is set only for a literal label. With a string-resource label it
            // is null, toString throws, and the catch-all makes the method return null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(),0).applicationInfo.nonLocalizedLabel.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    public static boolean getLandscape(Context context) {

        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return false;
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            // Any other value, such as ORIENTATION_UNDEFINED, counts as landscape.
            default:
                return true;
        }
    }


    /**
     * 登录回调是否为第一次：true 第一次，false 之后
     */
    public static volatile boolean YYB_LOGIN_FIRST = true;


    public static JSONObject jsonData(String msg){
        JSONObject jsonObject = new JSONObject();
        try {
            // The empty value is put first so the key is always present. For example,
            // jsonData(null) yields {"msg":""} and jsonData("x") yields {"msg":"x"}.
            jsonObject.put(Constants.User.MSG, "");
            if (!TextUtils.isEmpty(msg)) {
                jsonObject.put(Constants.User.MSG, msg);
            }
        }catch (Exception e){

        }
        return jsonObject;
    }

}
