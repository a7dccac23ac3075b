/*
 * Uploads a role event for a user to the server and records the time of a confirmed success. The
 * request fields go into a TreeMap, so they are kept sorted by key: access_token, event, flag,
 * user_id. Only ret equal to 1 together with content true counts as success; every other outcome
 * is only logged.
 */
package com.dravevik.loggsdk.analysis;

import com.dravevik.loggsdk.DlogSdk;
import com.dravevik.loggsdk.constant.Url;
import com.dravevik.loggsdk.constant.VariableStatusCache;
import com.dravevik.loggsdk.network.LogCallback;
import com.dravevik.loggsdk.network.LogHttpUtil;
import com.dravevik.loggsdk.utils.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class OurAnalysisManager {

    public static void uploadRoleInfo(String userId, String accessToken, String event) {
        Map<String, Object> map = new TreeMap<>();
        map.put("event", event);
        map.put("user_id",userId);
        map.put("access_token", accessToken);
        map.put("flag", DlogSdk.SDK_FLAG);
        LogHttpUtil.getInstance().post(Url.UPLOAD_USER_DATA, map, true, true, true, false, new LogCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json_object = new JSONObject(response);
                    LogUtil.e("上报角色信息返回 = " + json_object.toString());
                    // optInt yields 0 when ret is missing, which falls into the network-error
                    // branch.
                    int ret = json_object.optInt("ret");
                    json_object.optString("msg");
                    if (ret == 1) {
                        // optBoolean yields false when content is missing, so a missing content
                        // counts as a failure.
                        Boolean content = json_object.optBoolean("content");
                        if (content) {
                            LogUtil.d( "上传成功");
                            // Stored in seconds since the epoch, the same unit as
                            // DlogSdk.mEntertime.
                            VariableStatusCache.SDK_CAN_RESET_TIME = (int) (System.currentTimeMillis() / 1000);
                        } else {
                            LogUtil.d( "上传失败");
                        }
                    } else {
                        // 网络异常
                        LogUtil.d( "网络异常");
                    }
                } catch (Exception e) {
                    // A response body that is not a JSON object lands here.
                    e.printStackTrace();
                    LogUtil.d( "数据异常");
                }
            }

            @Override
            public void onFailure(IOException e) {
                // 网络异常
                LogUtil.d( "网络异常");
            }
        });
    }


}
