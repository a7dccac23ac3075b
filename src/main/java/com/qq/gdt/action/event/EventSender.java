/*
 * Builds the report for one ActionEvent and queues it for sending. The action goes into a JSON
 * report, is gzipped, and is then AES-encrypted with the manager's key. Encryption puts the IV in
 * front of the ciphertext. The reply JSON is checked for code 0. A successful ACTIVATE_APP report
 * is the only one that updates the manager's last report time, and that time is what the
 * foreground check uses.
 */
package com.qq.gdt.action.event;

import com.qq.gdt.action.ActionEvent;
import com.qq.gdt.action.GdtActionManager;
import com.qq.gdt.action.chain.Call;
import com.qq.gdt.action.chain.InterceptorChain;
import com.qq.gdt.action.chain.Request;
import com.qq.gdt.action.util.GzipUtil;
import com.qq.gdt.action.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * 生成上报数据（json → gzip → AES 加密）并发给广点通行为上报接口
 */
public class EventSender {
    // 服务端按 user_action_set_id 找到 appKey 解密
    private static final String REPORT_URL = "https://action.gdt.example/action/report?user_action_set_id=";

    /**
     * Built once and reused for every report this class sends.
     */
    private static final InterceptorChain chain = new InterceptorChain.Builder().build();

    public static void send(final ActionEvent event) {
        final GdtActionManager manager = GdtActionManager.getInstance();
        byte[] data;
        try {
            JSONObject action = new JSONObject();
            action.put("action_type", event.getType());
            // The API takes seconds, so milliseconds are truncated. For example, 123456789 ms
            // gives 123456.
            action.put("action_time", event.getTime() / 1000);
            // The action_param key is left out entirely when there is no user data; it is not sent
            // as null.
            if (event.getUserData() != null) {
                action.put("action_param", event.getUserData());
            }
            JSONObject report = new JSONObject();
            report.put("user_action_set_id", manager.getUserActionSetId());
            report.put("actions", new JSONArray().put(action));
            // The order is fixed: UTF-8 bytes, then gzip, then encrypt. Any failure along the way,
            // such as a missing key, logs and drops the event with no retry.
            data = encrypt(GzipUtil.gzip(report.toString().getBytes("UTF-8")), manager.getSecretKey());
        } catch (Exception e) {
            Logger.error("GDTAction上报数据生成失败：" + e.getMessage());
            return;
        }

        // The set ID is appended to the query string without URL-encoding.
        Request request = chain.newBuilder()
                .url(REPORT_URL + manager.getUserActionSetId())
                .post(data)
                .build();
        chain.newCall(request).enqueue(new Call.Callback() {
            @Override
            public void onResponse(String body) {
                JSONObject result;
                try {
                    result = new JSONObject(body);
                } catch (Exception e) {
                    Logger.error("GDTAction上报[" + event.getType() + "]返回无法解析：" + body);
                    return;
                }
                // A missing code defaults to -1, so only an explicit 0 counts as success.
                int code = result.optInt("code", -1);
                if (code != 0) {
                    Logger.error("GDTAction上报[" + event.getType() + "]失败：" + code + " " + result.optString("message"));
                    return;
                }
                Logger.info("GDTAction上报[" + event.getType() + "]成功");
                // 激活上报成功后才记下激活时间
                if ("ACTIVATE_APP".equals(event.getType())) {
                    manager.updateLastReportTime();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network errors and non-200 replies end here and are only logged; the event is
                // not queued again.
                Logger.error("GDTAction上报[" + event.getType() + "]失败：" + e.getMessage());
            }
        });
    }

    /**
     * AES/CBC，随机 IV（16 字节）放在密文前面
     */
    private static byte[] encrypt(byte[] data, SecretKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // No IV is passed, so the provider generates a random one, and getIV then returns it for
        // the output.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = cipher.getIV();
        byte[] encrypted = cipher.doFinal(data);
        // The output is IV plus ciphertext. With PKCS5 padding, 20 input bytes become 32
        // ciphertext bytes, for 48 bytes in total.
        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }
}
