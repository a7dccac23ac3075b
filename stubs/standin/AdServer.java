package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the GDT ad server's user-action report endpoint (action.gdt.example), called by
 * com.qq.gdt.action.event.EventSender. Each report is AES/CBC-encrypted (16-byte IV first) with the
 * MD5 of the app secret key of its user action set, over a gzip of
 * {"user_action_set_id", "actions":[{"action_type", "action_time", "action_param"?}]}.
 * It decrypts and unzips each report, keeps the decoded actions and answers {"code":0,...}.
 */
public class AdServer {

    /** The app secret keys it holds, by user action set id (the manifest's APP_SECRET_KEY). */
    private static final Map<String, String> secretKeys = new HashMap<>();

    /** Every action decoded so far, each with the user_action_set_id of its report. */
    private static final List<JSONObject> events = new ArrayList<>();

    static {
        secretKeys.put("1108", "gdtsecretkey");
    }

    static void register() {
        StandIn.route("/action/report", AdServer::report);
    }

    private static Object report(StandIn.Req req) throws Exception {
        String setId = req.get("user_action_set_id");
        String appKey = secretKeys.get(setId);
        if (appKey == null) {
            return new JSONObject().put("code", 1001).put("message", "unknown user_action_set_id " + setId);
        }
        JSONObject report;
        try {
            report = new JSONObject(new String(gunzip(decrypt(req.raw, appKey)), "UTF-8"));
        } catch (Exception e) {
            return new JSONObject().put("code", 1002).put("message", "cannot decode report: " + e);
        }
        if (!setId.equals(report.optString("user_action_set_id"))) {
            return new JSONObject().put("code", 1003).put("message", "user_action_set_id differs from the url's");
        }
        JSONArray actions = report.getJSONArray("actions");
        synchronized (events) {
            for (int i = 0; i < actions.length(); i++) {
                events.add(actions.getJSONObject(i).put("user_action_set_id", setId));
            }
        }
        return new JSONObject().put("code", 0).put("message", "success")
                .put("data", new JSONObject().put("count", actions.length()));
    }

    /** A copy of the decoded actions, safe to read while reports arrive. */
    public static List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static byte[] decrypt(byte[] data, String appKey) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(appKey.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(data, 16)));
        return cipher.doFinal(data, 16, data.length - 16);
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }
}
