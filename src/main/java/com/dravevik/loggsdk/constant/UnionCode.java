/*
 * Groups the fixed values the SDK shares with its server. ServerParams holds request field names
 * as strings, ResponseCode holds two integer result codes, and PayType holds integer
 * payment-method codes. Every member is a static final field set from a literal, so Java inlines
 * each value into the code that reads it, and changing one here needs those callers recompiled.
 * The nested classes hold only constants and are reached by qualified name, for example
 * UnionCode.ServerParams.USER_ID.
 */
package com.dravevik.loggsdk.constant;

/**
 * @describle: 出参参数
 */
@SuppressWarnings("RedundantClassModifier")
public class UnionCode {
    /**
     * Each value is the wire name of a request field, written in snake_case except the two event
     * values. Reporter builds its request maps and its cache JSON with the same literal texts
     * (user_id, out_trade_no, product_id and others) instead of these constants, so changing a
     * value here does not change those reports.
     */
    public static final class ServerParams{
        //包名
        public static final String PACKAGE_NAME = "package_name";
        //下单
        public static final String ORDER = "order";
        public static final String FROM = "from";
        //修改密码
        public static final String UNION_NEW_PASSWORD = "union_new_password";
        //登录时的密码
        public static final String UNION_PASSWORD = "union_password";
        //获取设备码
        public static final String ANDROID_ADV_ID = "android_adv_id";
        // app版本号
        public static final String APPLICATION_VERSION = "application_version";
        // app名称
        public static final String APP_NAME = "application_name";
        //事件，忘记密码和绑定手机
        public static final String UNION_EVENT = "union_event";
        //登录时的账号名
        public static final String UNION_USER_ACCOUNT = "union_user_account";
        //事件参数
        public static final String UNION_EVENT_BIND_TEL = "bindTel";
        //事件参数
        public static final String UNION_EVENT_FORGET_PASSWORD = "forgetPassword";
        //手机号
        public static final String TEL_NUM = "tel_num";

        //验证码
        public static final String VERIFY_CODE = "verify_code";
        //app识别码
        public static final String UNION_APP_ID = "union_app_id";
        /**
         * The key text is union_extend, which the server treats as a separate field from the
         * extend key below.
         */
        public static final String UNION_EXTEND = "union_extend";
        //唯一设备号
        public static final String ANDROID_ID = "android_id";
        //唯一设备号
        public static final String ANDROID_IMEI = "android_imei";
        //sdk版本号
        public static final String SDK_VERSION = "sdk_version";
        //sdk版本号
        public static final String SDK_VER = "sdk_ver";
        //游戏内区服id
        public static final String SERVER_ID = "server_id";
        //角色id
        public static final String ROLE_ID = "role_id";
        //角色名称
        public static final String ROLE_NAME = "role_name";
        //角色等级
        public static final String ROLE_LEVEL = "role_level";
        //app 区分参数
        public static final String UNION_CHANNEL = "union_channel";
        public static final String SCOPE = "scope";
        /**
         * PayInfo keeps this value as a String and Reporter posts it unchanged, so any number
         * formatting is up to the caller.
         */
        public static final String TOTAL_CHARGE = "total_charge";
        //用来存储对于某个游戏来说更多是没有被定义好的额外的一些参数
        public static final String EXTEND = "extend";
        public static final String OS_TYPE = "os_type";
        //网络环境
        public static final String NET_TYPE = "net_type";
        //平台用户ID
        public static final String USER_ID = "user_id";
        /**
         * PayInfo has a product_amount count, but Reporter's request map and set2Json leave this
         * key out, so the count is neither sent nor kept in the order cache.
         */
        public static final String PRODUCT_AMOUNT = "product_amount";
        //游戏币与人民币的兑换比率
        public static final String RATE = "rate";
        //产品ID
        public static final String PRODUCT_ID = "product_id";
        //产品详情
        public static final String PRODUCT_DESC = "product_desc";
        //产品名
        public static final String PRODUCT_NAME = "product_name";
        //货币代码
        public static final String CURRENCY_CODE = "currency_code";
        public static final String AGENT_TYPE = "agent_type";
        //动作类型
        public static final String ACTION_TYPE = "action_type";
        //支付方式
        public static final String PAY_TYPE = "pay_type";
        //排重订单号
        public static final String OUT_TRADE_NO = "out_trade_no";
        //游戏传入的登录返回的access token
        public static final String ACCESS_TOKEN = "access_token";
        //手机唯一识别码
        public static final String IMEI = "imei";
        //用户在手机运营商的唯一标志
        public static final String IMSI = "imsi";
        // wifi名
        public static final String WIFI_NAME = "wifi_name";
        // wifi mac地址
        public static final String MAC = "mac";
        public static final String DEVICE_ID = "device_id";
        public static final String OS_VER = "os_ver";
        public static final String MODEL = "model";
        public static final String SCREEN_WIDTH = "screen_width";
        public static final String SCREEN_HEIGHT = "screen_height";
        /**
         * extra_data, app_data, extend and union_extend are four distinct keys; a request carries
         * only the ones its builder sets.
         */
        public static final String EXTRA_DATA = "extra_data";
        public static final String GAME_CHANNEL_ID = "game_channel_id";
        public static final String APP_DATA = "app_data";
        public static final String SIGN = "sign";
        public static final String TIME = "time";
        public static final String ASYNC_CALLBACK_URL = "async_callback_url";
        //打开蓝牙
        public static final String BLUETOOTH = "bluetooth";
        //打开亮度
        public static final String SCREEN_BRIGHTNESS = "screen_brightness";
        //电池电量
        public static final String BATTERY_LEVEL = "battery_level";
        //用户在线时间
        public static final String USER_ONLINE_TIME = "user_online_time";
        //系统版本号
        public static final String SYSTEM_VERSION = "system_version";
        //硬件品牌
        public static final String BRAND = "brand";
        //手机厂商
        public static final String DEVICE_NAME = "device_name";
        /**
         * A separate key from screen_width and screen_height; setting it does not fill either of
         * those.
         */
        public static final String SCREEN_SIZE = "screen_size";
        //USER_AGENT
        public static final String USER_AGETN = "user_agent";
    }

    /**
     * Reporter's success check compares the server's ret field with the literal 1 and does not use
     * these constants, so CODE_OK of 0 is not what that check treats as success.
     */
    public static final class ResponseCode {
        public static final int ERR_FAIL = -1;
        public static final int CODE_OK = 0;
    }

    /**
     * The codes are ints, while PayInfo.pay_type is a String that Reporter posts as given, so the
     * reporting path in Reporter does not map these codes on its own.
     */
    public static final class PayType {
        public static final int BASE = 0;
        public static final int WX = 6;
        public static final int ALI = 9;
        public static final int WX_NATIVE = 33;
    }

}
