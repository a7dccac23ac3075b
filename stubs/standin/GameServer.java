package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game portal h5.portal.example (COMMON_URL: game-client-url, pay-type,
 * ysdk-status, tt_log, thirdSdkMapUser) and the log host's activation attribute report
 * (COMMON_URL.ACTIVATION). Answers use the shapes WebMainActivity, SDKManager and
 * ThirdSdkUniqueCommon parse, worked out from the app settings held here.
 */
public class GameServer {

    // app key -> APP_SECRECT the server holds
    private static final Map<String, String> SECRETS = new HashMap<>();
    // app key -> third libs switched on for the game (libs 1 = Toutiao) as pay-type lists them
    private static final Map<String, JsonArray> THIRD_LIBS = new HashMap<>();
    // app key -> ysdk_status (0 = third-party SDK on) and screen_bangs
    private static final Map<String, int[]> SDK_STATUS = new HashMap<>();
    // app key + third account -> union user id given on the first mapping
    private static final Map<String, String> MAPPED_USERS = new ConcurrentHashMap<>();

    static {
        SECRETS.put("10086", "h5secret");
        JsonArray libs = new JsonArray();
        JsonObject toutiao = new JsonObject();
        toutiao.addProperty("libs", 1);
        toutiao.addProperty("sdk_unique_id", 1);
        toutiao.addProperty("bundle_name", "com.norteria.h5sdk");
        toutiao.addProperty("price_scope", "{\"min\":6,\"max\":648}");
        libs.add(toutiao);
        THIRD_LIBS.put("10086", libs);
        SDK_STATUS.put("10086", new int[]{1, 1});
    }

    static void register() {
        StandIn.route("/oauth/game-client-url", GameServer::gameClientUrl);
        StandIn.route("/pay/pay-type", GameServer::payType);
        StandIn.route("/oauth/ysdk-status/", GameServer::sdkStatus);
        StandIn.route("/play/tt_log", GameServer::ttLog);
        StandIn.route("/oauth/thirdSdkMapUser", GameServer::thirdSdkMapUser);
        StandIn.route("/data/attribute", GameServer::attribute);
    }

    /** The game's URL when sign = md5(secret + jh_app_id + sdk_version + time_stamp). */
    private static Object gameClientUrl(StandIn.Req req) throws Exception {
        String app = req.get("jh_app_id");
        String secret = SECRETS.get(app);
        String sign = md5(secret + app + req.get("sdk_version") + req.get("time_stamp"));
        if (secret == null || !sign.equals(req.get("sign"))) {
            return ret(0, "sign error");
        }
        JsonObject answer = ret(1, "success");
        answer.addProperty("content", "https://h5.portal.example/game/index.html?jh_app_id=" + app
                + "&sdk_version=" + req.get("sdk_version"));
        return answer;
    }

    /** The game's third libs; ret 0 for an unknown game. */
    private static Object payType(StandIn.Req req) {
        JsonArray libs = THIRD_LIBS.get(req.get("jh_app_id"));
        if (libs == null) {
            return ret(0, "unknown app");
        }
        JsonObject content = new JsonObject();
        content.add("thirdLibs", libs);
        JsonObject answer = ret(1, "success");
        answer.add("content", content);
        return answer;
    }

    /** GET .../ysdk-status/<app key>: the game's third-party SDK switch and notch setting. */
    private static Object sdkStatus(StandIn.Req req) {
        int[] status = SDK_STATUS.get(req.path.substring("/oauth/ysdk-status/".length()));
        if (status == null) {
            return ret(0, "unknown app");
        }
        JsonObject content = new JsonObject();
        content.addProperty("os", "android");
        content.addProperty("use_ysdk_day_status", false);
        content.addProperty("ysdk_status", status[0]);
        content.addProperty("screen_bangs", status[1]);
        JsonObject answer = ret(1, "success");
        answer.add("content", content);
        return answer;
    }

    /** Toutiao event log: accepted for a known game naming the user and the event type. */
    private static Object ttLog(StandIn.Req req) {
        if (!SECRETS.containsKey(req.get("appkey")) || empty(req.get("user_id")) || empty(req.get("type"))) {
            return ret(0, "bad log");
        }
        return ret(1, req.get("type"));
    }

    /** Maps a third-party account (msg) to a union user, the same user on every later call. */
    private static Object thirdSdkMapUser(StandIn.Req req) {
        String app = req.get("jh_app_id");
        if (!SECRETS.containsKey(app) || empty(req.get("msg"))) {
            return ret(0, "bad account");
        }
        String userId = MAPPED_USERS.computeIfAbsent(app + "\n" + req.get("msg"),
                k -> String.valueOf(700001 + MAPPED_USERS.size()));
        JsonObject content = new JsonObject();
        content.addProperty("user_id", userId);
        content.addProperty("user_name", "third_" + userId);
        JsonObject answer = ret(1, "success");
        answer.add("content", content);
        return answer;
    }

    /** Activation attribute report: code 0 when it names a known game, the device uuid, the os and the time. */
    private static Object attribute(StandIn.Req req) {
        JsonObject answer = new JsonObject();
        boolean ok = SECRETS.containsKey(req.get("appid")) && !empty(req.get("uuid"))
                && "android".equals(req.get("os")) && !empty(req.get("time"));
        answer.addProperty("code", ok ? 0 : 1);
        answer.addProperty("msg", ok ? "success" : "bad report");
        return answer;
    }

    private static JsonObject ret(int ret, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", ret);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
