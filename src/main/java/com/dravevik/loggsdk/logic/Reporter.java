/*
 * Sends activation, login and payment reports to the server by HTTP POST and keeps failed ones in
 * preferences so they are sent again later. Each public report method merges the new event with
 * its cache (a pending activation count, a comma-separated user id list or a JSON array of
 * orders), posts one request per pending item and passes each answer to handlerReportResult. That
 * handler drops the item from the cache on ret 1 and rewrites the cache otherwise. A network
 * failure saves the cache and schedules a runnable on the shared Handler that calls the same
 * method again after five seconds. All state is static, so every caller shares the context,
 * pending lists and last user id or order.
 */
package com.dravevik.loggsdk.logic;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dravevik.loggsdk.DlogSdk;
import com.dravevik.loggsdk.network.LogCallback;
import com.dravevik.loggsdk.network.LogHttpUtil;
import com.dravevik.loggsdk.utils.LogUtil;
import com.dravevik.loggsdk.utils.PreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reporter {

    /**
     * While this is empty, the getters return only the path, because they prepend HOST at call
     * time.
     */
    public static String HOST = "";

    //注册登录
    static String LOGIN_REPORT_URL = "/v1/other/registerOrLogin";

    //激活
    static String ACTIVE_REPORT_URL = HOST + "/v1/activeAccept";

    //支付
    static String PAY_REPORT_URL = HOST + "/v1/other/order";

    //支付上报缓存
    static String ORDER_REPORT_CACHE = "order_report_cache";

    //登录上报缓存
    static String LOGIN_REPORT_CACHE = "login_report_cache";

    //激活上报缓存
    static String ACTIVE_REPORT_CACHE = "active_report_cache";

    /**
     * Delay in milliseconds before a failed report is retried: 5 * 1000 = 5000 ms.
     */
    private static final int RETRY_TIME = 5 * 1000;


    /**
     * Shared by all three retry runnables. The no-argument constructor binds it to the looper of
     * the thread that first loads Reporter.
     */
    private static Handler handler = new Handler();
    final static String SDK_FLAG = "7";         //随便指定一个数，作为标示，
    /**
     * Last context passed to any public report method; the retry runnables and the result handler
     * use it for preference writes.
     */
    private static Context mContext;
    private static String mCurrentUseId = "";
    /**
     * Order given to the latest payReport call; orderRunable resends through it, and the cache
     * supplies the other pending orders.
     */
    private static PayInfo mPayInfo = null;
    /**
     * Pending orders, deduplicated by order id: the cached ones plus the current one. It is
     * replaced by the set json2Set returns whenever a cache exists.
     */
    private static HashSet<PayInfo> payInfoSet = new HashSet<>();
    /**
     * Number of activation requests in the current round: the cached failure count plus one.
     */
    private static int activeTimes = 0;
    /**
     * Pending user ids in send order, rebuilt from the cache on each login call.
     */
    private static List<String> userIds = new ArrayList<>();

    /**
     * Picks the branch of handlerReportResult that runs and the cache it updates.
     */
    private enum EventType {
        login,              //登录
        active,              //激活
        order               //支付
    }


    private static String getLoginReportUrl() {
        return HOST + LOGIN_REPORT_URL;
    }

    /**
     * ACTIVE_REPORT_URL was built while Reporter initialized, when HOST still held its empty
     * initial value, so it holds only the path and this call adds the current HOST once. For
     * example, HOST "h" gives "h/v1/activeAccept".
     */
    private static String getActiveReportUrl() {
        return HOST + ACTIVE_REPORT_URL;
    }

    private static String getPayReportUrl() {
        return HOST + PAY_REPORT_URL;
    }


    /**
     * 激活上报
     *
     * @param context 上下文
     */
    public static void active(Context context) {
        mContext = context;

        /**
         * 启动时激活上报失败会一直缓存，每次启动都会把缓存的次数一并上报，
         * 上报成功后再置0缓存
         */
        activeTimes = PreferenceUtil.getInt(context, ACTIVE_REPORT_CACHE) + 1;
        // Cancels any queued activation retry so this round takes its place.
        handler.removeCallbacks(activeRunable);
        // Posts activeTimes identical requests, each carrying only the flag. For example, a cached
        // count of 2 gives activeTimes 3 and three posts.
        for (int i = 0; i < activeTimes; i++) {
            Map<String, Object> params = new HashMap<>();
            params.put("flag", SDK_FLAG);
            LogHttpUtil.getInstance().post(getActiveReportUrl(), params, new LogCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtil.d("active:" + response);

                    // Any answer, even a refusal, cancels the queued retry; a refusal is left to
                    // the cached count for the next call.
                    handler.removeCallbacks(activeRunable);

                    handlerReportResult(EventType.active, response, null);
                }

                @Override
                public void onFailure(IOException e) {
                    handlerFail(EventType.active, "网络异常");

                    // If several requests in one round fail, several retries are queued, but the
                    // first to run calls active, whose removeCallbacks drops the rest.
                    handler.postDelayed(activeRunable, RETRY_TIME);

                }
            });
        }

    }

    private static Runnable activeRunable = new Runnable() {
        @Override
        public void run() {
            active(mContext);
        }
    };

    /**
     * Retries only the last user id, but that login call reloads the other pending ids from the
     * cache, so those are posted again too.
     */
    private static Runnable loginRunable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(mCurrentUseId)) {
                login(mContext, mCurrentUseId);
            } else {
                LogUtil.d("mCurrentUseId is empty");
            }
        }
    };

    /**
     * 登录注册上报
     *
     * @param context 上下文
     * @param userId  用户ID
     */
    public static void login(Context context, String userId) {
        mContext = context;
        mCurrentUseId = userId;

        // Cleared before reloading so ids do not pile up across calls; the cache decides which
        // earlier ids are still pending.
        userIds.clear();

        String cacheUserIds = PreferenceUtil.getString(context, LOGIN_REPORT_CACHE);
        if (!TextUtils.isEmpty(cacheUserIds)) {
            // For example, cache "a,b" with userId "c" gives [a, b, c] and three posts, while
            // userId "b" gives [a, b] and two.
            String[] ids = cacheUserIds.split(",");
            userIds.addAll(Arrays.asList(ids));
        }
        // The current id is appended only when it is not already in the cache.
        if (!userIds.contains(userId)) {
            userIds.add(userId);
        }

        /**
         *解决用户登录上报没成功就立马切换另外的用户登录的情况，使用list缓存
         */
        handler.removeCallbacks(loginRunable);

        for (int i = 0; i < userIds.size(); i++) {

            // Captured so that an accepted answer removes exactly this id from the list.
            final String id = userIds.get(i);
            Map<String, Object> params = new HashMap<>();
            params.put("user_id", id);
            params.put("flag", SDK_FLAG);

            LogHttpUtil.getInstance().post(getLoginReportUrl(), params, new LogCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtil.d("login:" + response);

                    handler.removeCallbacks(loginRunable);

                    handlerReportResult(EventType.login, response, id);
                }

                @Override
                public void onFailure(IOException e) {
                    handlerFail(EventType.login, "网络异常");
                    // Writes every id still in userIds, so ids without an accepted answer are kept
                    // for the next login call.
                    PreferenceUtil.putString(mContext, LOGIN_REPORT_CACHE, TextUtils.join(",", userIds));

                    // The retry calls login() with mCurrentUseId, which is then sent again.
                    handler.postDelayed(loginRunable, RETRY_TIME);
                }
            });

        }


    }

    /**
     * Retries with the latest order; payReport merges it with the cached set again.
     */
    private static Runnable orderRunable = new Runnable() {
        @Override
        public void run() {
            if (mPayInfo != null) {
                payReport(mContext, mPayInfo);
            } else {
                LogUtil.d("mPayInfo is empty");
            }
        }
    };

    /**
     * 支付上报
     *
     * @param context 上下文
     * @param payInfo 支付信息
     */
    public static void payReport(Context context, PayInfo payInfo) {
        mContext = context;

        // Reloaded on each call, so the set holds what earlier rounds left without an accepted
        // answer.
        String cachePayInfoJson = PreferenceUtil.getString(context, ORDER_REPORT_CACHE);
        payInfoSet.clear();
        if (!TextUtils.isEmpty(cachePayInfoJson)) {
            //已经有缓存
            payInfoSet = (HashSet<PayInfo>) json2Set(cachePayInfoJson);
        }
        // PayInfo is equal by order id, so an order already in the cache is not added twice.
        payInfoSet.add(payInfo);

        handler.removeCallbacks(orderRunable);

        // One post per pending order; for example, two cached orders plus a new one give three
        // posts.
        for (PayInfo p : payInfoSet) {

            Map<String, Object> params = new HashMap<>();

            // These field names match the keys set2Json writes, so cached and new orders are sent
            // the same way.
            params.put("out_trade_no", p.orderId);
            params.put("user_id", p.userId);
            params.put("product_id", p.product_id);
            params.put("product_name", p.product_name);
            params.put("total_charge", p.total_charge);
            params.put("pay_type", p.pay_type);
            params.put("role_id", p.role_id);
            params.put("role_name", p.role_name);
            params.put("server_id", p.server_id);
            params.put("server_name", p.server_name);
            params.put("flag", SDK_FLAG);
            // order_type is read from DlogSdk when the request is built and is not stored in the
            // cache.
            params.put("order_type", DlogSdk.getInstance().getSdk_type());
            // Set inside the loop, but always to the argument, not to p.
            mPayInfo = payInfo;
            LogHttpUtil.getInstance().post(getPayReportUrl(), params, new LogCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtil.d("payReport:" + response);

                    handler.removeCallbacks(orderRunable);
                    // p tells the handler which order to drop from the cache when the server
                    // accepts it.
                    handlerReportResult(EventType.order, response, p);

                }

                @Override
                public void onFailure(IOException e) {
                    handlerFail(EventType.order, "网络异常");
                    // Saves the whole pending set, so every unsent order is posted again on the
                    // next call.
                    PreferenceUtil.putString(mContext, ORDER_REPORT_CACHE, set2Json(payInfoSet));

                    handler.postDelayed(orderRunable, RETRY_TIME);
                }
            });
        }

    }

    /**
     * 集合转json字符串
     *
     * @param infoSet 集合
     * @return json字符串
     */
    public static String set2Json(Set<PayInfo> infoSet) {
        // Writes one object per order with the keys json2Set reads, plus flag; a JSONException on
        // one order skips only that order.
        JSONArray jsonArray = new JSONArray();
        for (PayInfo info : infoSet) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("out_trade_no", info.orderId);
                jsonObject.put("user_id", info.userId);
                jsonObject.put("product_id", info.product_id);
                jsonObject.put("product_name", info.product_name);
                jsonObject.put("total_charge", info.total_charge);
                jsonObject.put("pay_type", info.pay_type);
                jsonObject.put("role_id", info.role_id);
                jsonObject.put("role_name", info.role_name);
                jsonObject.put("server_id", info.server_id);
                jsonObject.put("server_name", info.server_name);
                jsonObject.put("flag", SDK_FLAG);

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // An empty set gives "[]".
        return jsonArray.toString();
    }

    /**
     * json转化成集合
     *
     * @param json 字符串
     * @return PayInfo集合
     */
    public static Set json2Set(String json) {
        // Reverse of set2Json: a missing field becomes an empty string through optString,
        // product_amount stays 0 and flag is not read. A parse error stops the loop and returns
        // the orders read so far.
        Set<PayInfo> out = new HashSet<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                PayInfo p = new PayInfo();
                JSONObject object = jsonArray.getJSONObject(i);
                p.orderId = object.optString("out_trade_no");
                p.userId = object.optString("user_id");
                p.product_id = object.optString("product_id");
                p.product_name = object.optString("product_name");
                p.total_charge = object.optString("total_charge");
                p.pay_type = object.optString("pay_type");
                p.role_id = object.optString("role_id");
                p.role_name = object.optString("role_name");
                p.server_id = object.optString("server_id");
                p.server_name = object.optString("server_name");
                // Entries with the same out_trade_no collapse into one, since PayInfo equality is
                // by order id.
                out.add(p);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }


    /**
     * @param type     上报事件类型
     * @param response 上报返回的字符串
     *                 处理上报结果
     */
    private static void handlerReportResult(EventType type, String response, Object reported) {
        // A null or empty response is ignored: no cache change and no failure log.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                // optInt gives 0 when ret is missing or not a number, which counts as a refusal;
                // only 1 is success.
                int retCode = object.optInt("ret");
                String errMgs = object.optString("msg");
                switch (type) {
                    case active:            //激活上报
                        if (retCode == 1) {
                            handlerSuc(EventType.active);

                            // Success resets the pending activation count to 0, also for a later
                            // refusal from the same round.
                            activeTimes = 0;
                            PreferenceUtil.putInt(mContext, ACTIVE_REPORT_CACHE, 0);
                        } else {
                            // A refusal stores the whole round's count, so a stored 3 makes the
                            // next active call send 4.
                            handlerFail(EventType.active, errMgs);

                            //多次激活上报失败，统一缓存（因为激活只上报一次）
                            PreferenceUtil.putInt(mContext, ACTIVE_REPORT_CACHE, activeTimes);
                        }
                        break;
                    case login:             //登录注册上报
                        if (retCode == 1) {
                            handlerSuc(EventType.login);

                            // Only the reported id leaves the cache; the others wait for their own
                            // answers.
                            userIds.remove(reported);
                            // Rewrites the cache from the ids still pending; once all are gone the
                            // joined string is empty.
                            PreferenceUtil.putString(mContext, LOGIN_REPORT_CACHE, TextUtils.join(",", userIds));
                        } else {
                            handlerFail(EventType.login, errMgs);

                            //缓存未登录上报成功的用户
                            PreferenceUtil.putString(mContext, LOGIN_REPORT_CACHE, TextUtils.join(",", userIds));
                        }
                        break;
                    case order:             //支付上报
                        if (retCode == 1) {
                            handlerSuc(EventType.order);


                            // Only the reported order leaves the cache.
                            payInfoSet.remove(reported);
                            // An empty set is stored as "" rather than "[]", so the next payReport
                            // finds no cache.
                            PreferenceUtil.putString(mContext, ORDER_REPORT_CACHE, payInfoSet.isEmpty() ? "" : set2Json(payInfoSet));
                        } else {
                            handlerFail(EventType.order, errMgs);

                            //缓存数据
                            String cachePayInfoJson = set2Json(payInfoSet);
                            LogUtil.e("支付上报缓存 = " + cachePayInfoJson);
                            // Saves every pending order, including the refused one, for the next
                            // payReport call.
                            PreferenceUtil.putString(mContext, ORDER_REPORT_CACHE, cachePayInfoJson);
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // An unreadable response is logged as a failure with no cache change and no retry
                // queued.
                handlerFail(type, "数据异常");
            }
        }

    }

    /**
     * 上报成功
     *
     * @param type 事件类型
     */
    private static void handlerSuc(EventType type) {
        // Only activation has a success effect: it sets the flag that activeRetry checks, using
        // DlogSdk's context rather than mContext.
        if (type == EventType.active) {
            CacheManager.cacheActiveInfo(DlogSdk.getInstance().getContext(), true);
        }
    }

    /**
     * 上报失败
     *
     * @param type 事件类型
     * @param errMsg 错误信息
     */
    private static void handlerFail(EventType type, String errMsg) {
        // Only logs; caching and retries are done by the callers.
        LogUtil.d("handlerFail:" + type + errMsg);
    }

    /**
     * 重新上报激活信息
     *
     * @param context 上下文
     */
    public static void activeRetry(Context context) {
        // Reports nothing once any activation report has succeeded; otherwise runs a full active
        // round.
        if (!CacheManager.isActiveCached(context)) {
            active(context);
        }
    }

}
