/*
 * Sends JSON log requests through one shared OkHttpClient, built with 20-second connect, read and
 * write timeouts, and one Gson from GsonCreator. GET is offered asynchronously, through a
 * LogCallback, or synchronously, returning the Response. Every post overload funnels into the
 * seven-argument one. That one either sends the caller's map as it is or first passes it to
 * appendParams, which wraps it in an envelope of common parameter groups from ServiceInfo. toSign
 * can then add a signature computed by ServiceInfo.getSign over the envelope's top-level entries.
 */
package com.dravevik.loggsdk.network;

import com.dravevik.loggsdk.utils.LogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LogHttpUtil {

    //超时设置
    private final static int CONNECTION_TIME_OUT = 20;
    /**
     * All three timeouts are in seconds, applied in the constructor.
     */
    private final static int READ_TIME_OUT = 20;
    private final static int WRITE_TIME_OUT = 20;

    private Gson mGson;
    private OkHttpClient client;

    /**
     * volatile so that a thread seeing a non-null mInstance also sees its fully built client and
     * Gson.
     */
    private static volatile LogHttpUtil mInstance = null;

    private LogHttpUtil(){

        mGson = GsonCreator.create();

        client = new OkHttpClient.Builder()
                        .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                        .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                        .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
                        .build();
    }

    /**
     * Lazy singleton with double-checked locking on the volatile mInstance.
     */
    public static LogHttpUtil getInstance(){
        if (null == mInstance){
            synchronized (LogHttpUtil.class){
                if(null == mInstance){
                    mInstance = new LogHttpUtil();
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * 异步get请求
     *
     * @param url
     * @param callback
     */
    public void get(String url, LogCallback callback){

        Request request = new Request.Builder()
                .url(url)
                .build();

        // Returns at once; the LogCallback later forwards the outcome to the main thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * 同步get请求
     *
     * @param url
     * @throws IOException
     */
    public Response getExecute(String url) throws IOException {

        Request request = new Request.Builder()
                .url(url)
                .build();

        // Blocks the calling thread until the response headers arrive, and throws IOException on
        // network failure; per OkHttp, the returned Response holds its connection until the caller
        // closes it.
        return client.newCall(request).execute();
    }

    /**
     * 达到公参附加到data中的效果
     * @param map
     * @param callback
     */
    public void post(String url, Map<String, Object> map , LogCallback callback) {
        // Defaults for this overload: common params on, role off, signing on, roleType true. The
        // four-argument overload below differs by turning role on.
        post(url, map, true, false, true, callback);
    }

    public void post(String url, Map<String, Object> map, boolean addCommonParams, LogCallback callback) {
        post(url, map, addCommonParams, true, true, callback);
    }

    public void post(String url, Map<String, Object> map, boolean addCommonParams, boolean addCommonRole, LogCallback callback){
        post(url, map, addCommonParams, addCommonRole, true, callback);
    }

    public void post(String url, Map<String, Object> map, boolean addCommonParams, boolean addCommonRole, boolean needSign, LogCallback callback) {
        post(url, map, addCommonParams, addCommonRole, needSign, true, callback);
    }

        /**
         * post请求
         *
         * @param url
         * @param map
         * @param callback
         */
    public void post(String url, Map<String, Object> map, boolean addCommonParams, boolean addCommonRole, boolean needSign, boolean roleType, LogCallback callback) {

        // With addCommonParams false, the caller's map is serialized flat, with no envelope and no
        // sign.
        Map<String, Object> dataParams = map;

        if (addCommonParams) {
            dataParams = this.appendParams(map, addCommonRole, needSign, roleType);
        }

        // The whole map becomes the JSON body, including nested group maps and the sign key.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mGson.toJson(dataParams));

        Request request = new Request.Builder()
                .url(url)
                .addHeader("content-type", "application/json")
                .post(body)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /**
     * 传入其他参数，返回附加了公参的请求参数Map
     *
     * @param params 其他参数
     * @return Map
     */
    public Map appendParams(Map<String, Object> params, boolean addCommonRole, boolean needSign, boolean roleType) {

        // signArray is false here, so every top-level value is serialized with Gson before
        // signing.
        return appendParams(params, addCommonRole, needSign, false, roleType);
    }

    /**
     * 传入其他参数，返回附加了公参的请求参数Map
     *
     * @param params 其他参数
     * @return Map
     */
    public Map appendParams(Map<String, Object> params, boolean addCommonRole, boolean needSign, boolean signArray, boolean roleType) {

        // A TreeMap keeps the keys sorted, so a full envelope serializes as channel_platform,
        // device, game, other, role, sign, verify.
        Map<String, Object> dataParams = new TreeMap<>();

        if (params != null) {
            // The caller's parameters are nested whole under verify; with null params the key is
            // left out.
            dataParams.put("verify", params);
        }

        dataParams.put("other", ServiceInfo.getOthers());
        dataParams.put("channel_platform", ServiceInfo.getChannelPlatForm());
        dataParams.put("device", ServiceInfo.getDeviceInfo());
        dataParams.put("game", ServiceInfo.getGameInfo());

        if (addCommonRole) {
            dataParams.put("role", ServiceInfo.getRole(roleType));
        }

        // Signing runs after every other key is present, so the sign covers all of them but not
        // itself.
        if (needSign) {
            toSign(dataParams, signArray);
        }

        return dataParams;

    }

    /**
     * 参数加密计算签名
     *
     * @param dataParams
     * @return
     */
    private Map<String, Object> toSign(Map<String, Object> dataParams, boolean signArray) {

        // The sign is computed over each top-level value's JSON text, not over the nested maps;
        // for example verify holding a=1 is signed as the string {"a":1}.
        Map<String, Object> jsonMap = new TreeMap<>();
        for(Map.Entry<String, Object> entry : dataParams.entrySet()){
            if(signArray){
                LogUtil.d("signArray true");
                // With signArray, a verify value that is a HashMap is rendered by org.json's
                // JSONObject instead of Gson, so the signed text follows org.json formatting; any
                // other key or value type still uses Gson.
                if ((entry.getValue() instanceof HashMap) && entry.getKey().equals("verify")) {
                    String jsonStr = new JSONObject((HashMap) entry.getValue()).toString();
                    jsonMap.put(entry.getKey(), jsonStr);
                }else{
                    jsonMap.put(entry.getKey(), mGson.toJson(entry.getValue()));
                }
            }else{
                jsonMap.put(entry.getKey(), mGson.toJson(entry.getValue()));
            }
        }

        String sign = ServiceInfo.getSign(jsonMap);
        // Mutates the passed map in place; appendParams relies on this and ignores the return
        // value.
        dataParams.put("sign", sign);
        return dataParams;
    }

}
