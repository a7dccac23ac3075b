/*
 * Holds the five string fields of one bridge message and converts it to and from JSON. toJson
 * writes the fields under the key constants below. toObject and toArrayList read them back, leave
 * absent keys as null and print parse errors instead of throwing.
 */
package com.brivovex.sdk.union.jsbrdige;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生与页面之间传递的消息
 */
public class Message {

    /**
     * These key names are the JSON contract with the page script; toJson and toObject must use the
     * same strings.
     */
    private final static String CALLBACK_ID_STR = "callbackId";
    private final static String RESPONSE_ID_STR = "responseId";
    private final static String RESPONSE_DATA_STR = "responseData";
    private final static String DATA_STR = "data";
    private final static String HANDLER_NAME_STR = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so unset fields are left out of
            // the JSON rather than written as null.
            jsonObject.put(CALLBACK_ID_STR, callbackId);
            jsonObject.put(RESPONSE_ID_STR, responseId);
            jsonObject.put(RESPONSE_DATA_STR, responseData);
            jsonObject.put(DATA_STR, data);
            jsonObject.put(HANDLER_NAME_STR, handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static Message toObject(String jsonStr) {
        Message m = new Message();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // 页面传来的data可能是对象，统一转成字符串
            m.setCallbackId(jsonObject.has(CALLBACK_ID_STR) ? jsonObject.getString(CALLBACK_ID_STR) : null);
            m.setResponseId(jsonObject.has(RESPONSE_ID_STR) ? jsonObject.getString(RESPONSE_ID_STR) : null);
            m.setResponseData(jsonObject.has(RESPONSE_DATA_STR) ? jsonObject.optString(RESPONSE_DATA_STR) : null);
            m.setData(jsonObject.has(DATA_STR) ? jsonObject.optString(DATA_STR) : null);
            m.setHandlerName(jsonObject.has(HANDLER_NAME_STR) ? jsonObject.getString(HANDLER_NAME_STR) : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Parses a JSON array of messages, handing each element to toObject as a string.
     */
    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<Message>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(toObject(jsonArray.getString(i)));
            }
        } catch (JSONException e) {
            // A malformed array returns the messages parsed before the error, or an empty list;
            // the result is never null.
            e.printStackTrace();
        }
        return list;
    }
}
