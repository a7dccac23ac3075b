package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the union user server (oauth.union.com.example: /user/checkBindTel, /user/bindTel,
 * /user/userChangePwd) and the SMS sender (oauth.gamesdk.com.example /user/sendCode), as
 * UserAction calls them. It keeps its own accounts (name -> password as the client sends it, i.e.
 * already derived; name -> bound phone) and the codes it has sent, and answers
 * {"ret":1|0,"msg":..,"content":..}.
 * Accounts are made by registration on the login page, which is not served here: a test seeds one
 * with addAccount, as that registration would. lastCode is what the user would read in the SMS.
 */
public class UserServer {

    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    private static final Map<String, String> phones = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    static void register() {
        StandIn.route("/user/checkBindTel", req -> {
            String name = req.get("union_user_account");
            if (name == null || !passwords.containsKey(name)) {
                return answer(0, "账号不存在", null);
            }
            String tel = phones.get(name);
            JSONObject content = new JSONObject();
            content.put("status", tel == null ? 0 : 1);
            if (tel != null) {
                content.put("tel_num", tel.substring(0, 3) + "****" + tel.substring(7));
            }
            return answer(1, "", content);
        });
        StandIn.route("/user/sendCode", req -> {
            String tel = req.get("tel_num");
            String event = req.get("union_event");
            if (tel == null || !tel.matches("1\\d{10}")) {
                return answer(0, "手机号格式不正确", null);
            }
            boolean bound = phones.containsValue(tel);
            if ("bindTel".equals(event) && bound) {
                return answer(0, "该手机号已绑定过账号", null);
            }
            if ("forgetPassword".equals(event) && !bound) {
                return answer(0, "该手机号未绑定账号", null);
            }
            if (!"bindTel".equals(event) && !"forgetPassword".equals(event)) {
                return answer(0, "未知的事件", null);
            }
            // Unlike the real sender, no SMS goes out: the six-digit code is only stored for
            // lastCode to read, and a new request for the same phone replaces the previous code.
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(tel, code);
            return answer(1, "验证码已发送", null);
        });
        StandIn.route("/user/bindTel", req -> {
            String name = req.get("union_user_account");
            String tel = req.get("tel_num");
            String code = req.get("verify_code");
            if (name == null || !passwords.containsKey(name)) {
                return answer(0, "账号不存在", null);
            }
            if (tel == null || code == null || !code.equals(codes.get(tel))) {
                return answer(0, "验证码错误", null);
            }
            codes.remove(tel);
            phones.put(name, tel);
            return answer(1, "绑定手机成功", null);
        });
        StandIn.route("/user/userChangePwd", req -> {
            String name = req.get("union_user_account");
            String password = req.get("union_password");
            String newPassword = req.get("union_new_password");
            if (name == null || !passwords.containsKey(name)) {
                return answer(0, "账号不存在", null);
            }
            if (!passwords.get(name).equals(password)) {
                return answer(0, "原密码错误", null);
            }
            if (newPassword == null || newPassword.isEmpty()) {
                return answer(0, "新密码不能为空", null);
            }
            passwords.put(name, newPassword);
            return answer(1, "修改密码成功", null);
        });
    }

    /** Seeds an account as registration on the login page would (password as the client sends it). */
    public static void addAccount(String name, String password) {
        passwords.put(name, password);
        phones.remove(name);
    }

    /** The code last sent to this phone, as the user reads it in the SMS. */
    public static String lastCode(String tel) {
        return codes.get(tel);
    }

    private static String answer(int ret, String msg, JSONObject content) throws Exception {
        JSONObject json = new JSONObject();
        json.put("ret", ret);
        json.put("msg", msg);
        if (content != null) {
            json.put("content", content);
        }
        return json.toString();
    }
}
