/*
 * Builds the common request parameter groups and the request signature as static helpers. Each
 * group getter returns a HashMap filled from the DlogSdk singleton, DeviceInfo, SdkInfo or the
 * system clock, and LogHttpUtil.appendParams nests these under fixed keys. getSign turns a map
 * into one sorted key=value string with the app key appended and returns the Md5Util.md5 result
 * for it. putSignAndExtraData instead signs a flat map in place and then attaches extra_data.
 */
package com.dravevik.loggsdk.network;

import com.dravevik.loggsdk.DlogSdk;
import com.dravevik.loggsdk.utils.DeviceInfo;
import com.dravevik.loggsdk.utils.LogUtil;
import com.dravevik.loggsdk.utils.MapUtil;
import com.dravevik.loggsdk.utils.SdkInfo;
import com.dravevik.loggsdk.utils.TimeUtil;
import com.qq.gdt.action.util.Md5Util;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ServiceInfo {

    /**
     * 获取服务器公共参数
     *
     * @return
     */
    public static Map<String, Object> getServerPublicParams() {

        // Sorted keys; time comes from TimeUtil as a Unix time string.
        Map<String, Object> params = new TreeMap<>();
        params.put("union_app_id", DlogSdk.getInstance().getAppId());
        params.put("union_channel", SdkInfo.getChannelId(DlogSdk.getInstance().getContext()));
        params.put("time", TimeUtil.unixTimeString());
        return params;
    }

    /**
     * 获取签名
     *
     * @param params
     * @return
     */
    public static String getSign(Map<String, Object> params) {

        // Re-sorts by key so the string does not depend on the caller's map order; for example b=2
        // and a=1 with app key K give "a=1&b=2K".
        params = MapUtil.sortMapByKey(params);

        StringBuilder paramsBuilder = new StringBuilder("");

        for(Map.Entry<String, Object> entry : params.entrySet()){

            String key = entry.getKey();
            Object value = entry.getValue();
            // Values are concatenated through their string form, so a null value appears as the
            // text null.
            paramsBuilder.append(key + "=" + value + "&");
        }

        // Drops the trailing "&"; the app key is then appended with no separator.
        paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
        paramsBuilder.append(DlogSdk.getInstance().getAppKey());
        LogUtil.d("original_sign = " + paramsBuilder);

        return Md5Util.md5(paramsBuilder.toString());
    }

    public static Map<String, Object> putSignAndExtraData(Map<String, Object> params) {

        // The sign is taken before extra_data is added, so extra_data is not covered; params must
        // be mutable.
        String sign = ServiceInfo.getSign(params);
        params.put("sign", sign);

        Map<String, Object> extra_data = DeviceInfo.getInstance().getExtraData();

        params.put("extra_data", extra_data);

        return params;
    }

    /**
     * 推广参数
     *
     * @return
     */
    public static HashMap<String, Object> getChannelPlatForm() {

        HashMap<String, Object> map = new HashMap<>();
        // ad_id uses the same channel id lookup as union_channel in getServerPublicParams.
        map.put("ad_id", SdkInfo.getChannelId(DlogSdk.getInstance().getContext()));
        return map;
    }

    /**
     * 其他参数
     *
     * @return
     */
    public static HashMap<String, Object> getOthers() {

        HashMap<String, Object> map = new HashMap<>();
        map.put("client_time_zone", DeviceInfo.getCurrentTimeZone());
        // Whole seconds since the epoch; integer division truncates the milliseconds.
        long clientTs = System.currentTimeMillis() / 1000;
        map.put("client_ts", clientTs);
        return map;
    }

    /**
     * 设备信息
     *
     * @return
     */
    public static HashMap<String, Object> getDeviceInfo() {

        // Returns the same DeviceInfo getExtraData map that putSignAndExtraData attaches as
        // extra_data.
        HashMap<String, Object> map = DeviceInfo.getInstance().getExtraData();
        return map;
    }

    /**
     * 游戏参数
     *
     * @return
     */
    public static HashMap<String, Object> getGameInfo() {

        HashMap<String, Object> map = new HashMap<>();
        map.put("game_id", DlogSdk.getInstance().getAppId());
        map.put("game_name", DeviceInfo.getInstance().getAppName());
        map.put("game_ver", DeviceInfo.getInstance().getVersionName());
        return map;
    }

    /**
     * 角色参数
     *
     * @return
     */
    public static HashMap<String, Object> getRole() {

        // Delegates with roleType true.
        return getRole(true);
    }

    /**
     * 角色参数
     *
     * @return
     */
    public static HashMap<String, Object> getRole(boolean roleType) {

        // All nine role keys are always present, each with an empty-string value.
        HashMap<String, Object> map = new HashMap<>();

        String role_name = "";
        String role_server = "";
        String role_server_id = "";
        String role_id = "";
        String role_type = "";
        String role_gender = "";
        String association_id = "";
        String association_name = "";
        String association_rank = "";

        map.put("role_name", role_name);
        map.put("role_server", role_server);
        map.put("role_server_id", role_server_id);
        map.put("role_id", role_id);
        map.put("role_type", role_type);
        map.put("role_gender", role_gender);
        map.put("association_id", association_id);
        map.put("association_name", association_name);
        map.put("association_rank", association_rank);

        return map;
    }
}
