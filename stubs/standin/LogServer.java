package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the log SDK's node (manifest d_log_node = https://log.portal.example), the server of
 * com.dravevik.loggsdk: activation, login, order and role reports, and the pay-switch check.
 * Signed bodies (LogHttpUtil.appendParams) are checked by ServiceInfo's rule: every top-level block
 * but "sign" as its JSON text, joined k=v&... in key order, the app's key appended, md5.
 * Answers use the shape the SDK parses: {"ret":1|0,"msg":...,"content":...}.
 */
public class LogServer {

    // app id -> app key the server holds
    private static final Map<String, String> APP_KEYS = new HashMap<>();
    // app id -> channels for which the other payment path is switched on
    private static final Map<String, Set<String>> PAY_SWITCH = new HashMap<>();
    private static final List<String> ROLE_EVENTS = Arrays.asList("enter_server", "create_role", "upload_role");

    static {
        APP_KEYS.put("2001", "dlogkey");
        PAY_SWITCH.put("2001", new HashSet<>(Arrays.asList("d_log_default")));
    }

    static void register() {
        StandIn.route("/v1/activeAccept", req -> report(req, "flag"));
        StandIn.route("/v1/other/registerOrLogin", req -> report(req, "user_id"));
        StandIn.route("/v1/other/order", req -> report(req, "out_trade_no"));
        StandIn.route("/v1/other/record", LogServer::record);
        StandIn.route("/v1/other/otherStrategyOfYSDK", LogServer::paySwitch);
    }

    /** A signed report: accepted when the sign matches and the verify block carries its id, echoed back. */
    private static Object report(StandIn.Req req, String idKey) throws Exception {
        JsonObject body = JsonParser.parseString(req.body).getAsJsonObject();
        if (!signed(body)) {
            return answer(0, "sign error", null);
        }
        JsonObject verify = body.getAsJsonObject("verify");
        if (verify == null || !verify.has(idKey) || verify.get(idKey).getAsString().isEmpty()) {
            return answer(0, idKey + " missing", null);
        }
        JsonObject content = new JsonObject();
        content.add(idKey, verify.get(idKey));
        return answer(1, "success", content);
    }

    /** Role upload: content true when the sign matches, the event is known and a user is named. */
    private static Object record(StandIn.Req req) throws Exception {
        JsonObject body = JsonParser.parseString(req.body).getAsJsonObject();
        if (!signed(body)) {
            return answer(0, "sign error", null);
        }
        JsonObject verify = body.getAsJsonObject("verify");
        boolean ok = body.has("role") && verify != null && verify.has("user_id") && !verify.get("user_id").getAsString().isEmpty()
                && verify.has("event") && ROLE_EVENTS.contains(verify.get("event").getAsString());
        JsonObject answer = answer(1, ok ? "success" : "bad event or user", null);
        answer.addProperty("content", ok);
        return answer;
    }

    /** Pay switch (unsigned body): on for the app's switched channels, off otherwise; unknown app or no order is an error. */
    private static Object paySwitch(StandIn.Req req) throws Exception {
        JsonObject body = JsonParser.parseString(req.body).getAsJsonObject();
        String appId = text(body, "union_app_id");
        JsonObject order = body.has("order") ? body.getAsJsonObject("order") : null;
        if (!PAY_SWITCH.containsKey(appId) || order == null || text(order, "out_trade_no").isEmpty()) {
            return answer(0, "unknown app or order", null);
        }
        JsonObject answer = answer(1, "success", null);
        answer.addProperty("content", PAY_SWITCH.get(appId).contains(text(body, "union_channel")));
        return answer;
    }

    private static boolean signed(JsonObject body) throws Exception {
        JsonObject game = body.getAsJsonObject("game");
        String key = game == null ? null : APP_KEYS.get(text(game, "game_id"));
        if (key == null || !body.has("sign")) {
            return false;
        }
        Map<String, String> blocks = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().equals("sign")) {
                blocks.put(e.getKey(), e.getValue().toString());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : blocks.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(key);
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest)).equals(body.get("sign").getAsString());
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject answer(int ret, String msg, JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        if (content != null) {
            o.add("content", content);
        }
        return o;
    }
}
