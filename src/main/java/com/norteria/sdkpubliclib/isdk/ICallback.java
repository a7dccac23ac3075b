/*
 * Declares the single callback through which SDK operations hand back a result code and optional
 * JSON data.
 */
package com.norteria.sdkpubliclib.isdk;

import org.json.JSONObject;

/**
 * 所有SDK结果的统一回调：code 为结果码，json 为附带的数据
 */
public interface ICallback {
    void onFinished(int code, JSONObject json);
}
