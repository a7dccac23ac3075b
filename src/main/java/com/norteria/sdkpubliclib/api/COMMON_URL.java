/*
 * Builds the SDK's endpoint URLs once, in the static initializer, from four private host bases
 * plus the http and com pieces. The switch can replace the host bases first, and every URL is then
 * concatenated from whatever values it left. The final URLs cannot change after class load. The
 * non-final page URLs and bindStatus are public and can be reassigned. getUserCenter reads
 * URL_USER_CNTER and bindStatus on each call, so later reassignments show up there.
 */
package com.norteria.sdkpubliclib.api;

public final class COMMON_URL {


    /**
     * Base for the charge, login and customer-service pages; only the static block's switch can
     * change it before URLs are derived.
     */
    private static String hostName = "https://h5.portal.example/";//登陆域名
    private static String urlHost = "https://h5.portal.example/";//判断是否有渠道Url域名
    private static String tokenHost = "https://h5.portal.example/";//token服务器域名
    /**
     * Base for the Appdata event logs and ACTIVATION; only case 1 of the switch changes it.
     */
    private static String LOG_HOST = "https://log.portal.example/";//日志域名

    public static String http = "https";
    public static String com = "com";




    /**
     * Unlike the blank finals below, these page URLs are not final, so other code may overwrite
     * the values computed in the static block.
     */
    public static String URL_PAY;//充值页面
    public static String URL_LOGIN;//拉起会员中心域名
    /**
     * Blank finals must be assigned exactly once in the static block, which Java enforces at
     * compile time.
     */
    public static final String LOGIN_WEB;//拉起登陆域名
    public static final String CUSTOMER_SERVICE;//客服接口
    public static String URL_CUSTOMER;//客服接口
    public static String URL_USER_CNTER;//个人中心
    public static String URL_GIFT;//礼包中心
    public static String URL_NEWGAME;//新游戏
    /**
     * Read on every getUserCenter call, so updating it changes the next user-center URL without
     * rebuilding anything.
     */
    public static String bindStatus = "0";//绑定状态


    public static String getUserCenter() {//个人中心
        return URL_USER_CNTER + "?bind_status=" + bindStatus;
    }

    public static final String CHECK_BOUND_PHONE;//检测用户绑定的手机号码
    public static final String SHOW_STATUS;//显示渠道充值方式

    public static final String ACCESS_TOKEN_URL;//登陆信息校验接口

    public static final String EXCEPTION_LOG;//异常信息



    public static final String LOGIN_PAGE_COMPLETE_LOG;//登录填完日志
    public static final String SERVER_PAGE_LOG;//选服页日志
    public static final String ROLE_CREATE_LOG;//进角色创建页
    public static final String ROLE_CREATE_SUCCESS_LOG;//创建角色成功
    public static final String ENTER_GAME_LOG;//进入游戏

    public static final String URL_INTERFACE;//获取游戏客户端地址
    public static final String YSDK_ORDER_STATUS;//应用宝订单状态
    public static final String YSDK_ORDER_CHECK;//应用宝支付订单校验

    public static final String GENRATE_MSG;//支付订单生成接口

    public static final String HUAWEI_CHECK;//华为SDK校验
    public static final String HUAWEI_PARAMS;//华为SDK参数接口
    public static final String THIRD_SDK_MAP;//用户映射其他渠道接口
    public static final String THIRD_SDK_STATUS;//用于查询用户是否是第三方登录的用户 接口

    public static final String MIUI_CHECK;//小米SDK校验
    public static final String OPPO_CHECK;//OPPO SDK校验
    public static final String OPPO_PAY;//OPPO支付订单生成接口
    public static final String VIVO_CHECK;//VIVO SDK校验
    public static final String VIVO_PAY;//VIVO支付订单生成接口
    public static final String UCJY_CHECK;//九游 SDK校验
    public static final String UCJY_PAY;//九游支付订单生成接口
    public static final String MEIZU_CHECK;//魅族 SDK校验
    public static final String MEIZU_PAY;//魅族支付订单生成接口

    public static final String COOLPAD_CHECK;//酷派 SDK校验

    public static final String JINLI_CHECK;//金立 SDK校验
    public static final String JINLI_PAY;//金立支付订单生成接口

    public static final String LENOVO_CHECK;//联想 SDK校验
    public static final String LENOVO_PAY;//联想支付订单生成接口

    public static final String QIHOO_CHECK;//360SDK校验
    public static final String QIHOO_PAY;//360支付订单生成接口
    public static final String BAIDU_CHECK;//百度 SDK校验

    public static final String TT_LOG;//tt日志接口

    public static final String ACTIVATION;//激活请求

    public static final String UNION_REST_PASSWORD;//修改密码接口
    public static final String BIND_TEL;//绑定手机号接口

    public static final String USER_CENTER;//用户中心

    public static final String BIND_PHONE;//绑定手机号

    public static final String GIFT;//礼品兑换
    public static final String URL_ACTIVITY;//活动页

    public static final String HOME_PAGE;//论坛首页
    public static final String EXIT_NOTICE;//退出提示

    static {

        // 固定为0，使用默认域名
        switch (0){
            // The selector is the literal 0, so this branch never runs; if it did, it would also
            // switch http and com, which moves every union-style address to plain http and the cn
            // suffix.
            case 1:{
                http = "http";
                com = "cn";
                tokenHost = "http://h5.staging.example/";
                urlHost = "http://h5.staging.example/";
                hostName = "http://192.168.20.90:8809/";

                LOG_HOST = "http://log.staging.example/";
            }
            break;
            // Would move only the three main hosts, leaving LOG_HOST, http and com at their
            // defaults.
            case 2:{
                hostName = "http://h5.mirror.example/";
                tokenHost = "http://h5.mirror.example/";
                urlHost = "http://h5.mirror.example/";
            }
            break;
        }

       // All assignments sit after the switch so they pick up whichever hosts it chose; moving
       // them above it would lock in the defaults.
       URL_PAY = hostName + "h5sdk/charge";
       URL_LOGIN = hostName + "h5sdk/apiYellowLogin/";
       LOGIN_WEB = hostName + "h5sdk/apiBlueLogin";
       CUSTOMER_SERVICE = hostName + "h5sdk/suspend";
       URL_CUSTOMER = hostName + "h5sdk/suspend";
       // Needs URL_LOGIN assigned on an earlier line; because that URL ends in a slash, this
       // yields hostName + h5sdk/apiYellowLogin/personal, and URL_GIFT and URL_NEWGAME are built
       // the same way.
       URL_USER_CNTER = URL_LOGIN + "personal";
       URL_GIFT = URL_LOGIN + "arrived";
       URL_NEWGAME = URL_LOGIN + "newgames";

       // Built from http and com rather than a host field, so only case 1 of the switch can change
       // it.
       CHECK_BOUND_PHONE = http + "://oauth.union." + com + ".example/user/checkBindTel";
       SHOW_STATUS = tokenHost + "pay/pay-type";
       ACCESS_TOKEN_URL = tokenHost + "oauth/token";
       EXCEPTION_LOG = LOG_HOST + "Appdata/exception";
       LOGIN_PAGE_COMPLETE_LOG = LOG_HOST + "Appdata/loginPageComplete";
       SERVER_PAGE_LOG = LOG_HOST + "Appdata/serverPage";
       ROLE_CREATE_LOG = LOG_HOST + "Appdata/roleCreate";
       ROLE_CREATE_SUCCESS_LOG = LOG_HOST + "Appdata/roleCreateSuccess";
       ENTER_GAME_LOG = LOG_HOST + "Appdata/enterGame";
       URL_INTERFACE = urlHost + "oauth/game-client-url";
       // Path segments, including the version string, are fixed text appended to tokenHost.
       YSDK_ORDER_STATUS = tokenHost + "pay/pay-res/pay_type/22/sdk_version/3.0.1";
       YSDK_ORDER_CHECK = tokenHost + "pay/ysdkPayCheck";
       GENRATE_MSG = tokenHost + "pay/generateMsg/24";
       // The thirdAuthorize checks below differ only in their trailing number, as do the
       // generateMsg pay URLs; every one of them shares tokenHost.
       HUAWEI_CHECK = tokenHost + "oauth/thirdAuthorize/3";
       HUAWEI_PARAMS = tokenHost + "oauth/thirdSdkParams/3";
       THIRD_SDK_MAP = tokenHost + "oauth/thirdSdkMapUser";
       THIRD_SDK_STATUS = tokenHost + "oauth/ysdk-status";
       MIUI_CHECK = tokenHost + "oauth/thirdAuthorize/4";

       OPPO_CHECK = tokenHost + "oauth/thirdAuthorize/5";
       OPPO_PAY = tokenHost + "pay/generateMsg/28";

       VIVO_CHECK = tokenHost + "oauth/thirdAuthorize/6";
       VIVO_PAY = tokenHost + "pay/generateMsg/29";
       UCJY_CHECK = tokenHost + "oauth/thirdAuthorize/7";
       UCJY_PAY = tokenHost + "pay/generateMsg/30";

       MEIZU_CHECK = tokenHost + "oauth/thirdAuthorize/8";
       MEIZU_PAY = tokenHost + "pay/generateMsg/31";

       COOLPAD_CHECK = tokenHost + "oauth/thirdAuthorize/9";

       JINLI_CHECK = tokenHost + "oauth/thirdAuthorize/10";
       JINLI_PAY = tokenHost + "pay/generateMsg/33";

       LENOVO_CHECK = tokenHost + "oauth/thirdAuthorize/11";
       LENOVO_PAY = tokenHost + "pay/generateMsg/34";

       QIHOO_CHECK = tokenHost + "oauth/thirdAuthorize/12";
       QIHOO_PAY = tokenHost + "pay/generateMsg/35";
       BAIDU_CHECK = tokenHost + "oauth/thirdAuthorize/13";
       TT_LOG = tokenHost + "play/tt_log";
       // Goes to LOG_HOST, unlike the tokenHost endpoints around it.
       ACTIVATION = LOG_HOST + "data/attribute";
       UNION_REST_PASSWORD = http + "://oauth.union." + com + ".example/user/userChangePwd";
       BIND_TEL = http + "://oauth.union." + com + ".example/user/bindTel";
       USER_CENTER = http + "://lianyun.union." + com + ".example/index/index";
       BIND_PHONE = http + "://lianyun.union." + com + ".example/index/bindTel?bind_type=1";
       // GIFT, URL_ACTIVITY and HOME_PAGE all resolve to the same bbs.union root address.
       GIFT = http + "://bbs.union." + com + ".example/";
       URL_ACTIVITY = http + "://bbs.union." + com + ".example/";
       HOME_PAGE = http + "://bbs.union." + com + ".example/";

       // urlHost already ends in '/'.
       EXIT_NOTICE = urlHost + "user/exitNotice";
    }

}
