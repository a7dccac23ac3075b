/*
 * Sends account requests as OkHttpUtils POST form parameters and turns each server reply into one
 * integer code plus a JSONObject handed to the caller's ICallback. The three simple requests share
 * one reply mapper, built by answer with a success code and a failure code. checkBoundPhone
 * instead reads a status field inside content to choose between bound and not bound. Results
 * arrive through the callback when the HTTP library delivers them, never as return values.
 */
package com.brivovex.sdk.union.account;

import com.brivovex.sdk.union.common.Log;
import com.dravevik.loggsdk.constant.UnionCode;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.qq.gdt.action.util.Md5Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号相关的服务器请求：绑定手机、验证码、修改密码。
 * 服务器回 {"ret":1|0,"msg":..,"content":..}，这里换成界面判断的 Constants.User 返回码；
 * 网络失败回 170，读不懂的回答回 240，data 不为 null。
 */
public class UserAction {
    private static UserAction ourInstance = new UserAction();

    public static UserAction getInstance() {
        return ourInstance;
    }

    private UserAction() {
    }

    /**
     * 发给服务器的密码：明文的 md5
     */
    public String generatePassword(String password) {
        // Deterministic, so hashing the same plain text at different times gives the same string.
        return Md5Util.md5(password);
    }

    /**
     * 是否绑定过手机：35 已绑定，34 未绑定，-1 加载失败
     */
    public void checkBoundPhone(String userName, final ICallback callback) {
        OkHttpUtils.post().url(COMMON_URL.CHECK_BOUND_PHONE)
                .addParams(UnionCode.ServerParams.UNION_USER_ACCOUNT, userName)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure reports ERR_FAIL with an empty object, the same code as a
                // server refusal, so callers cannot tell the two apart by code alone.
                Log.e("checkBoundPhone fail: " + e.getMessage());
                callback.onFinished(UnionCode.ResponseCode.ERR_FAIL, new JSONObject());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("checkBoundPhone: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws JSONException when ret is missing or not a number, which lands
                    // in the catch and reports ERR_FAIL.
                    if (json.getInt(Constants.Server.RET_CODE) == Constants.Server.CODE_OK) {
                        // content.status 为 1 表示已绑定
                        JSONObject content = json.getJSONObject(Constants.Server.CONTENT);
                        // optInt gives 0 for a missing status, so such a reply counts as not
                        // bound; getJSONObject throws if content is absent, which also ends in
                        // ERR_FAIL.
                        callback.onFinished(content.optInt(Constants.Server.STATUS) == 1
                                ? Constants.User.BINDED_TEL : Constants.User.NO_BIND_TEL, json);
                    } else {
                        callback.onFinished(UnionCode.ResponseCode.ERR_FAIL, json);
                    }
                } catch (JSONException e) {
                    callback.onFinished(UnionCode.ResponseCode.ERR_FAIL, new JSONObject());
                }
            }
        });
    }

    /**
     * 发送短信验证码：22 已发送，21 失败。type 为 "bind" 时是绑定手机，否则是忘记密码
     */
    public void requestSMSCode(String telNumber, String type, ICallback callback) {
        // Any type other than exactly "bind", including null, selects the forgot-password event;
        // equals is called on the literal, so a null type is allowed.
        String event = "bind".equals(type) ? UnionCode.ServerParams.UNION_EVENT_BIND_TEL
                : UnionCode.ServerParams.UNION_EVENT_FORGET_PASSWORD;
        OkHttpUtils.post().url(Constants.URL.SEND_CODE)
                .addParams(UnionCode.ServerParams.TEL_NUM, telNumber)
                .addParams(UnionCode.ServerParams.UNION_EVENT, event)
                .build().execute(answer(Constants.User.SEND_SMS_CODE_SUCCESS, Constants.User.SEND_SMS_CODE_FAIL, callback));
    }

    /**
     * 绑定手机号：32 成功，33 失败
     */
    public void bindTel(String userName, String mobile, String code, ICallback callback) {
        // The reply is mapped by answer: ret equal to CODE_OK gives BIND_TEL_SUCCESS, and anything
        // else gives BIND_TEL_FAIL.
        OkHttpUtils.post().url(COMMON_URL.BIND_TEL)
                .addParams(UnionCode.ServerParams.UNION_USER_ACCOUNT, userName)
                .addParams(UnionCode.ServerParams.TEL_NUM, mobile)
                .addParams(UnionCode.ServerParams.VERIFY_CODE, code)
                .build().execute(answer(Constants.User.BIND_TEL_SUCCESS, Constants.User.BIND_TEL_FAIL, callback));
    }

    /**
     * 修改密码，两个密码都已经过 generatePassword：26 成功，25 失败
     */
    public void unionResetPassword(String userName, String password, String newPassword, ICallback callback) {
        // password and newPassword are posted as given; this method hashes nothing itself.
        OkHttpUtils.post().url(COMMON_URL.UNION_REST_PASSWORD)
                .addParams(UnionCode.ServerParams.UNION_USER_ACCOUNT, userName)
                .addParams(UnionCode.ServerParams.UNION_PASSWORD, password)
                .addParams(UnionCode.ServerParams.UNION_NEW_PASSWORD, newPassword)
                .build().execute(answer(Constants.User.RESET_PASSWORD_SUCCESS, Constants.User.RESET_PASSWORD_FAIL, callback));
    }

    /**
     * ret 为 1 回 okCode，为 0 回 failCode，回答带着服务器的 msg
     */
    private StringCallback answer(final int okCode, final int failCode, final ICallback callback) {
        // Each call builds a fresh callback that captures its two codes, so one helper serves all
        // three requests.
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("request fail: " + e.getMessage());
                // Network errors use NET_WORK_REQUEST_FAIL rather than failCode, so callers can
                // tell a transport failure from a refusal.
                callback.onFinished(Constants.User.NET_WORK_REQUEST_FAIL, new JSONObject());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("response: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int ret = json.getInt(Constants.Server.RET_CODE);
                    // Any ret other than CODE_OK, not only 0, maps to failCode, and the full reply
                    // is passed on so the caller can read msg; for example, a bindTel reply with
                    // ret 0 gives BIND_TEL_FAIL.
                    callback.onFinished(ret == Constants.Server.CODE_OK ? okCode : failCode, json);
                } catch (JSONException e) {
                    // A body that is not JSON, or has no integer ret, gives INTERNAL_ERROR with an
                    // empty object.
                    callback.onFinished(Constants.INTERNAL_ERROR, new JSONObject());
                }
            }
        };
    }
}
