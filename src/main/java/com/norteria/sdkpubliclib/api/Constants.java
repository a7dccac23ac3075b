/*
 * Holds the SDK's shared constants: integer result codes, string keys for parameters, server
 * replies and manifest meta-data, and endpoint URLs. Nested classes group the values by area.
 * Equal numbers recur across groups, so a code only has meaning together with the group it came
 * from. The endpoint strings in Pay and URL are built from the mutable http and com fields when
 * those classes first initialise, so a new value for either field must be set before then to take
 * effect.
 */
package com.norteria.sdkpubliclib.api;

public class Constants {

    /**
     * Final and a compile-time constant, so its value is inlined into every class that reads it.
     */
    public final static String TAG = "YOUYUN";
    /**
     * Not final, unlike the fields around it. It is the scheme of every endpoint in Pay and URL,
     * and those classes copy its value when they initialise, so a later change only reaches
     * classes not yet initialised.
     */
    public static String http = "https";

    /**
     * Also mutable, and spliced into each endpoint host name. It is read at the same
     * class-initialisation moment as http.
     */
    public static String com = "com";

    public final static int INTERNAL_ERROR = 240;

    /**
     * Evaluates to 241 and follows INTERNAL_ERROR if that changes. User declares its own
     * NET_WORK_REQUEST_FAIL of 170, which hides this one inside User.
     */
    public final static int NET_WORK_REQUEST_FAIL = INTERNAL_ERROR + 1;

    public final static int SplashCode = 907;


    /**
     * Success is 64 and failure 65, values used by no other group in this class.
     */
    public static final class Init {
        public final static int INIT_OK = 64;
        public final static int INIT_FAIL = 65;
    }

    /**
     * Codes fall in bands by flow: login 0 to 3, sign-up 10 to 12, session status 16 to 18, SMS
     * and password 21 to 26, quit 27, phone binding 32 to 35. The binding band reuses the values
     * of Pay.PAY_SUCCESS through PAY_INPROGRESS.
     */
    public static final class User {

        public final static int LOGIN_SUCCESS = 0;
        public final static int LOGIN_FAIL = 1;
        public final static int LOGIN_CANCEL = 2;
        public final static int LOGIN_INPROGRESS = 3;

        public final static int SIGN_UP_SUCCESS = 10;
        public final static int SIGN_UP_FAIL = 11;
        public final static int SIGN_UP_INPROGRESS = 12;

        public final static int STATUS_LOGINED = 16;
        public final static int STATUS_LOGOUT = 17;
        public final static int STATUS_UNKNOWN = 18;

        public final static int SEND_SMS_CODE_FAIL = 21;
        public final static int SEND_SMS_CODE_SUCCESS = 22;
        public final static int VALIDATE_SMS_CODE_FAIL = 23;
        public final static int VALIDATE_SMS_CODE_SUCCESS = 24;
        public final static int RESET_PASSWORD_FAIL = 25;
        public final static int RESET_PASSWORD_SUCCESS = 26;

        public final static int QUIT_GAME = 27;

        public final static int BIND_TEL_SUCCESS = 32;
        public final static int BIND_TEL_FAIL = 33;
        public final static int NO_BIND_TEL = 34;
        public final static int BINDED_TEL = 35;

        public final static String ACCESS_TOKEN = "access_token";
        public final static String AUTHORIZE_CODE = "authorize_code";
        public final static String UID = "uid";

        public static final String SMS_CODE = "sms_code";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String PASSWORD = "password";
        public static final String LAST_LOGIN_TIME = "last_login";
        public static final String AVATAR = "avatar";
        public static final String CONTENT = "content";
        public static final String MSG = "msg";

        /**
         * Defined through LOGIN_FAIL and LOGIN_SUCCESS, so they are 1 and 0 and change with them.
         */
        public final static int GET_TOKEN_FAIL = LOGIN_FAIL;
        public final static int GET_TOKEN_SUCESS = LOGIN_SUCCESS;


        public static final String STATUS="status";

        /**
         * Takes 4, the next value after the login band 0 to 3, so it does not clash with the
         * LOGIN_ codes.
         */
        public final static int NO_NETWORK = 4;


        public static final String GENDER = "gender";
        public static final String MALE = "m";
        public static final String FEMALE = "f";

        public static final String AUTO_LOGIN = "auto_login";


        /**
         * Hides the outer Constants.NET_WORK_REQUEST_FAIL (241) for code inside User. From
         * outside, User.NET_WORK_REQUEST_FAIL is 170, a distinct code.
         */
        public final static int NET_WORK_REQUEST_FAIL = 170;




    }

    /**
     * Payment codes occupy 32 to 41: 32 to 37 for pay outcomes, 38 and 39 for order creation, and
     * 40 and 41 for order status replies.
     */
    public static final class Pay {

        public final static int PAY_SUCCESS = 32;
        public final static int PAY_FAIL = 33;
        public final static int PAY_CANCEL = 34;
        public final static int PAY_INPROGRESS = 35;
        public final static int PAY_NET_WORK_ERROR = 36;
        public final static int PAY_UNKNOWN = 37;


        public final static int GET_ORDER_SUCCESS = 38;
        public final static int GET_ORDER_FAIL = 39;

        public final static int YSDK_ORDER_STATUS_ERROR = 40;
        public final static int YSDK_ORDER_STATUS_RESPONSE = 41;

        public static final String MSG = "msg";


        /**
         * An inner, non-static class holding only compile-time constants, so its fields are read
         * as Pay.Type.X without an instance. The ids are neither consecutive nor sorted (2, 4, 10,
         * 20, 6, 12, 21, 3, 5), so compare against the named fields rather than a range.
         */
        public class Type {

            public static final int WANYIN_PAY = 2;

            public static final int TEN_PAY = 4;

            public static final int ALIPAY = 10;

            public static final int ZWXPAY = 20;

            public static final int WEIXIN_PAY = 6;

            public static final int WFTPAY = 12;

            public static final int LIANLIAN_PAY = 21;

            public static final int UNION_PAY = 3;

            public static final int YIBAO_PAY = 5;

        }

        public static final String PAY_TYPE = "type";
        public static final String ORDER = "order";


        /**
         * Computed from http and com when Pay initialises. PAY_TEST_URL differs only in its path
         * segment, so switching between the two changes the endpoint but not the host.
         */
        public static final String PAY_URL = http + "://pay.gamesdk." + com + ".example/api/request/";
        public static final String PAY_TEST_URL = http + "://pay.gamesdk." + com + ".example/ApiTest/request/";
        public static final String ZWX_PAY_URL = http + "://pay.gamesdk." + com + ".example/zwxApi/request/";
        /**
         * Uses the union host, the same one as URL.GET_CONFIG, rather than the pay host used by
         * the three lines above.
         */
        public static final String CHECKING_ORDER_URL = http + "://union.gamesdk." + com + ".example/api/backState";

    }

    /**
     * Keys for role fields. UID repeats User.UID with the same value "uid".
     */
    public class RoleData {
        public final static String UID = "uid";
        public final static String Roleid = "role_id";
        public final static String Rolename = "role_name";
        public final static String Level = "level";
        public final static String Serverid = "server_id";
        public final static String Servername = "server_name";
        public final static String Guild = "guild";
    }

    /**
     * The numbers are not ordered by the flow they name, so treat them as opaque ids.
     */
    public static class LogType {
        public final static int ROLE_CREATE_PAGE = 141;
        public final static int ROLE_CREATE_SUCCESS = 353;
        public final static int LEVEL_UPGRADE = 383;
        public final static int SERVER_PAGE = 873;
        public final static int ENTER_GAME = 634;
    }

    public static class Third_Sdk_Login {
        public final static int THIRD_SDK_LOGIN_SUCCESS = 229;
        public final static int THIRD_SDK_LOGIN_FAIL = 447;
    }

    /**
     * Reuses 0 and 1 like User.LOGIN_SUCCESS and LOGIN_FAIL, and 16 and 17 like STATUS_LOGINED and
     * STATUS_LOGOUT, so the group must be known to read a code.
     */
    public static class Third_Sdk_Exit {
        public final static int THIRD_SDK_EXIT_SUCCESS = 0;
        public final static int THIRD_SDK_EXIT_FAIL = 1;
        public final static int THIRD_SDK_EXIT_CANCEL = 16;
        public final static int THIRD_SDK_NOT_EXIT_METHOD = 17;
    }
    /**
     * Values sit far apart (233, 924, 4112, 4113) and are compared as exact ids, not ranges.
     */
    public static class Ysdk_Ret {
        public final static int LOGIN_SUCCESS = 4112;
        public final static int LOGIN_FAIL = 4113;
        public final static int CURRENT_ORDER_SUCCESS = 233;
        public final static int CURRENT_ORDER_CONTINUE = 924;
    }


    /**
     * Names of manifest meta-data entries, usable as keys for Util.getMetaData; Util.getYW_APPKEY
     * reads YW_APPKEY directly. Each string must match the manifest name exactly, and the case
     * style differs between entries.
     */
    public static class Meta_Data_Name {
        //小米
        public final static String MIUI_APP_ID = "MIUI_APP_ID";
        public final static String MIUI_APP_KEY = "MIUI_APP_KEY";

        //百度
        public final static String BAIDU_APP_KEY = "BAIDU_APP_KEY";
        public final static String BAIDU_APP_ID = "BAIDU_APP_ID";

        //360
        public final static String QIHOO_APP_ID = "QHOPENSDK_APPID";
        public final static String QIHOO_APP_KEY = "QHOPENSDK_APPKEY";
        //联想
        public final static String LENOVO_APP_ID = "lenovo.open.appid";
        public final static String LENOVO_APP_KEY = "LENOVO_APP_KEY";

        //OPPO
        public final static String OPPO_APP_ID = "oppo_app_id";
        public final static String OPPO_APP_SECRET = "oppo_app_secret";

        //魅族
        public final static String MEIZU_APP_ID = "MEIZU_APP_ID";
        public final static String MEIZU_APP_KEY = "MEIZU_APP_KEY";

        //华为
        public final static String HUAWEI_CPID = "com.huawei.hms.client.cpid";
        public final static String HUAWEI_APPID = "com.huawei.hms.client.appid";


        //vivo
        public final static String VIVO_APP_ID = "vivo_app_id";
        public final static String VIVO_APP_KEY = "vivo_app_key";

        //金立
        public final static String JINLI_APP_ID = "JINLI_APP_ID";
        public final static String JINLI_APP_KEY = "JINLI_APP_KEY";

        //uc
        public final static String UC_GAME_ID = "uc_game_id";

        //yw
        public final static String YW_APPKEY = "YW_APPKEY";

        //酷派
        public final static String COOLPAD_APP_ID = "DC_APPID";
        public final static String COOLPAD_APP_KEY = "DC_APP_KEY";
        public final static String COOLPAD_PAY_KEY = "DC_PAY_KEY";



        //大蓝
        public final static String DALAN_APP_ID = "d_log_app_id";
        public final static String DALAN_APP_KEY = "d_log_app_key";
        public final static String DALAN_TOUTIAO_AID = "toutiao_aid";


    }

    /**
     * An inner class used only as a namespace for its constant keys, so no instance is needed to
     * read them.
     */
    public class Sdk {
        public final static String APP_ID = "jh_app_id";
        public final static String APP_KEY = "jh_app_key";
        public final static String TDGA_ID = "tdga_id";
        public final static String CHANNEL_ID = "jh_channel";
        public final static String JH_SIGN = "jh_sign";
        public final static String SDK_VERSION = "sdk_version";
    }

    public class OS {
        public final static String OS = "os";
        public final static String IMEI = "imei";
        public final static String DEVICE_ID = "device_id";
        public final static String ANDROID_VERSION = "android_version";
        public final static String ANDROID_SDK_LEVEL = "android_sdk_level";
        public final static String DEVICE_NAME = "device_name";
        public final static String WIFI_NAME = "wifiname";
        public final static String IP_ADDR = "ip_addr";
    }

    /**
     * The field name TIME_STAMP maps to the key "time", not "time_stamp".
     */
    public class HttpCommon {
        public final static String EXTRA = "extra_data";
        public final static String TIME_STAMP = "time";
        public final static String SIGN = "sign";
    }

    /**
     * Here success is CODE_OK = 1 and failure 0, the opposite of User.LOGIN_SUCCESS = 0 and
     * LOGIN_FAIL = 1. A server ret value therefore needs converting before it is treated as a User
     * code.
     */
    public class Server {

        public final static int CODE_OK = 1;
        public final static int CODE_FAIL = 0;

        public final static String RET_CODE = "ret";
        public final static String MSG = "msg";
        /**
         * The key here is "code", while User.SMS_CODE is "sms_code", so the two are not
         * interchangeable.
         */
        public final static String SMS_CODE = "code";


        // 快速注册使用该流程
        public static final String REG_TYPE = "reg_type";
        /**
         * Kept as the string "4" for use as the REG_TYPE value, not as an int.
         */
        public static final String REG_TYPE_QUICK = "4";


        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";


        public static final String ACCESS_TOKEN = "access_token";
        public static final String AUTHORIZE_CODE = "authorize_code";
        public static final String EXPIRE = "expire";
        public static final String CONTENT = "content";

        public static final String  STATUS="status";

        public static final String PAY_INFO = "pay_info";
        public static final String PAY_TYPE = "pay_type";


        public static final String FLOAT_WIDGET = "float_widget";

        public static final String FLOAT_ACCOUNT = "account";
        public static final String FLOAT_GIFT = "gift";
        public static final String FLOAT_ACTIVITY = "activity";
        public static final String FLOAT_NEW_GAME = "new_game";
        public static final String FLOAT_HOME_PAGE = "home_page";




    }

    /**
     * Endpoints fixed when URL is first initialised, from the http and com fields.
     */
    public static final class URL {

        public static final String LOGIN = http + "://oauth.gamesdk." + com + ".example/oauth/authorize";

        public static final String GET_QUICK_SIGN_UP_INFO = http + "://oauth.gamesdk." + com + ".example/user/quickRegV3";

        /**
         * SIGN_UP2 differs from SIGN_UP only in the userTest path segment on the same host.
         */
        public static final String SIGN_UP2 = http + "://oauth.gamesdk." + com + ".example/userTest/userRegV3";

        public static final String SIGN_UP = http + "://oauth.gamesdk." + com + ".example/user/userRegV3";

        public static final String RESET_PWD = http + "://oauth.gamesdk." + com + ".example/user/changeUserInfo";

        public static final String BIND_TEL = http + "://oauth.gamesdk." + com + ".example/user/bindTel";

        public static final String SEND_CODE = http + "://oauth.gamesdk." + com + ".example/user/sendCode";

        public static final String VALIDATE_SMS_CODE = http + "://oauth.gamesdk." + com + ".example/user/checkCode";

        public static final String FLOAT_WIDGET_SETTING = http + "://lianyun.gamesdk." + com + ".example/index/floatSetting";

        public static final String GET_CONFIG = http + "://union.gamesdk." + com + ".example/api/getConfig";

    }


}
