/*
 * Builds a payment order from the caller's role, product and token data, stores it in the shared
 * static PayInfo, and posts it to the switch-payment check URL. The order is sent together with
 * the server public parameters, the device extra data and the SDK flag. The answer goes to the
 * given YUnionCallBack, either as success with a boolean or as ERR_FAIL when the request fails,
 * ret is not 1 or the JSON cannot be read. The single instance comes from the nested holder.
 */
package com.dravevik.loggsdk.ysdk;

import android.app.Activity;
import android.util.Log;

import com.dravevik.loggsdk.DlogSdk;
import com.dravevik.loggsdk.common.PayInfo;
import com.dravevik.loggsdk.constant.UnionCode;
import com.dravevik.loggsdk.constant.Url;
import com.dravevik.loggsdk.iapi.YUnionCallBack;
import com.dravevik.loggsdk.network.LogCallback;
import com.dravevik.loggsdk.network.LogHttpUtil;
import com.dravevik.loggsdk.network.ServiceInfo;
import com.dravevik.loggsdk.utils.DeviceInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAgent {
    /**
     * Held weakly so that the long-lived singleton does not keep the passed Activity from being
     * collected, and replaced on each call.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Static and shared, so each switchPayment call replaces it with a fresh order and readers
     * elsewhere see only the most recent one.
     */
    public static PayInfo mPayInfo;
    private YUnionCallBack payCallBack;
    public static boolean userDalanPay = false;

    private PayAgent() {

    }

    /**
     * The instance is created when Holder is first loaded, which the class loader does once, so
     * every call returns the same object.
     */
    public static PayAgent getInstance() {
        return Holder.payAgent;
    }

    public void switchPayment(Activity activity, String token, String realAccessToken, String outTradeNo,
                              String roleId, String roleName, String roleLevel, String serverId, String productName, String productId, String productDesc,
                              int productAmount, int totalCharge, String asynUrl, YUnionCallBack uCallBack) {
        payCallBack = uCallBack;
        mActivity = new WeakReference<>(activity);
        mPayInfo = new PayInfo();
        mPayInfo.setOut_trade_no(outTradeNo);
        mPayInfo.setTotal_charge(totalCharge);
        mPayInfo.setAccess_token(token);
        mPayInfo.setReal_access_token(realAccessToken);
        mPayInfo.setAsync_callback_url(asynUrl);
        mPayInfo.setProduct_id(productId);
        mPayInfo.setProduct_name(productName);
        mPayInfo.setProduct_amount(productAmount);
        mPayInfo.setProduct_desc(productDesc);
        // Integer percentage of productAmount over totalCharge, truncated, so productAmount 10 and
        // totalCharge 3 give 1000 / 3 = 333. totalCharge must not be 0, because integer division
        // by zero throws ArithmeticException.
        int rate = productAmount * 100 / totalCharge;
        mPayInfo.setRate(rate);
        mPayInfo.setRole_id(roleId);
        mPayInfo.setRole_name(roleName);
        mPayInfo.setServer_id(serverId);
        mPayInfo.setCurrency_code("CNY");
        mPayInfo.setAppName(DeviceInfo.getInstance().getAppName());
        // The extend map starts empty, and the same map object goes into both the PayInfo and the
        // order.
        Map<String, Object> extend = new HashMap<>();
        mPayInfo.setExtend(extend);
        mPayInfo.setRole_level(roleLevel);
        // TreeMap keeps the order fields sorted by key name whenever the map is iterated.
        Map<String, Object> orderMap = new TreeMap<>();
        orderMap.put("out_trade_no", mPayInfo.getOutTradeNo());
        orderMap.put("async_callback_url", mPayInfo.getAsync_callback_url());
        orderMap.put("product_amount", String.valueOf(mPayInfo.getProduct_amount()));
        orderMap.put("product_desc", mPayInfo.getProduct_desc());
        orderMap.put("product_id", mPayInfo.getProduct_id());
        orderMap.put("product_name", mPayInfo.getProduct_name());
        orderMap.put("rate", String.valueOf(mPayInfo.getRate()));
        orderMap.put("role_id", mPayInfo.getRole_id());
        orderMap.put("role_name", mPayInfo.getRole_name());
        orderMap.put("total_charge", String.valueOf(mPayInfo.getTotal_charge()));
        orderMap.put("currency_code", mPayInfo.getCurrency_code());
        orderMap.put("server_id", mPayInfo.getServer_id());
        orderMap.put("extend", extend);
        // Seconds since DlogSdk.mEntertime, measured against the current epoch second, so with now
        // at 1000 s and mEntertime at 400 the value is 600. The cast to int happens before the
        // subtraction.
        int onlineTime = (int) (System.currentTimeMillis() / 1000) - DlogSdk.mEntertime;
        orderMap.put("user_online_time", onlineTime);
        orderMap.put("role_level", mPayInfo.getRole_level());
        // user_id carries token, while access_token carries the separate realAccessToken.
        orderMap.put("user_id", token);
        orderMap.put("access_token",mPayInfo.getReal_access_token());
        // The order travels nested under the order key of the public parameter map, next to
        // extra_data and flag.
        Map<String, Object> serOrderMap = ServiceInfo.getServerPublicParams();
        serOrderMap.put("order", orderMap);
        serOrderMap.put("extra_data", DeviceInfo.getInstance().getExtraData());
        serOrderMap.put("flag", DlogSdk.SDK_FLAG);
        // The reply arrives asynchronously through LogCallback, and only the uCallBack argument is
        // called from there.
        LogHttpUtil.getInstance().post(Url.CHECK_SWITCH_PAY, serOrderMap, false, new LogCallback() {
            @Override
            public void onResponse(String response) {
                Log.d("", "response = " + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("ret");
                    // Only ret == 1 reports success, passing the boolean "content" field (false if
                    // it is absent). Any other ret, or an answer that is not such JSON, reports
                    // failure with ERR_FAIL.
                    if (status == 1) {
                        Log.d("", "请求成功");
                        boolean content = jsonObject.optBoolean("content");
                        uCallBack.onSuccess(content);
                    } else {
                        // getString throws when content is missing, and the catch below then still
                        // reports ERR_FAIL.
                        Log.d("", "content>>>" + jsonObject.getString("content"));
                        uCallBack.onFailure(UnionCode.ResponseCode.ERR_FAIL, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uCallBack.onFailure(UnionCode.ResponseCode.ERR_FAIL, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d("", "请求失败");
                uCallBack.onFailure(UnionCode.ResponseCode.ERR_FAIL, null);
            }
        });
    }

    static class Holder {
        static PayAgent payAgent = new PayAgent();
    }
}
