/*
 * Keeps the settings of an action-reporting SDK in one lazily created instance and decides when
 * app activation and app start events are sent. init must succeed first. It checks the context,
 * the user action set id, the app key and permissions, derives a SecretKey from the app key, and
 * then registers an activity lifecycle listener that receives this manager. reportEvents compares
 * elapsed times with intervals kept in ReportTimeStore. It passes events to EventDispatcher, or,
 * under random sampling, straight to EventSender.
 */
package com.qq.gdt.action;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.qq.gdt.action.event.EventDispatcher;
import com.qq.gdt.action.event.EventSender;
import com.qq.gdt.action.util.SecretKeyGenerator;
import com.qq.gdt.action.util.Logger;
import com.qq.gdt.action.util.ReportTimeStore;
import com.qq.gdt.action.util.PermissionChecker;
import com.qq.gdt.action.util.StringUtil;

import java.util.Random;

import javax.crypto.SecretKey;

import org.json.JSONObject;

/**
 * GDTAction SDK 核心管理类
 * 负责 SDK 的初始化、配置管理以及上报逻辑的调度
 */
public class GdtActionManager {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile GdtActionManager instance;
    /**
     * Static, unlike the other fields, and set true only at the very end of a successful init,
     * after which further init calls return early.
     */
    private static volatile boolean initialized = false;
    private volatile Context appContext;
    private volatile String userActionSetId;
    private volatile String appKey;
    private volatile SecretKey secretKey;

    public static GdtActionManager getInstance() {
        if (instance == null) {
            synchronized (GdtActionManager.class) {
                if (instance == null) {
                    instance = new GdtActionManager();
                }
            }
        }
        return instance;
    }

    private void notifySuccess(GDTAction.Callback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void notifyFailure(GDTAction.Callback callback, String errorMsg) {
        if (callback != null) {
            callback.onFailure(errorMsg);
        }
    }

    /**
     * 注册 Activity 生命周期监听
     */
    private void registerLifecycleCallbacks() {
        // Activity lifecycle callbacks on Application exist from API level 14, so older systems
        // get no listener.
        if (Build.VERSION.SDK_INT >= 14) {
            // If the application context is not an Application, only an error is logged, and init
            // still counts as successful.
            if (appContext.getApplicationContext() instanceof Application) {
                ((Application) appContext.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
            } else {
                Logger.error("init方法传入的Context对象不是Application的实例，无法监测App的激活和启动状态");
            }
        }
    }

    /**
     * 生成随机采样结果
     * @return 以1%的概率返回true
     */
    private static boolean randomSample() {
        // nextInt(100) is uniform over 0 to 99, so matching the single value 1 gives a 1 in 100
        // chance.
        return new Random().nextInt(100) == 1;
    }

    /**
     * synchronized so that two threads cannot both pass the initialized check. A failed step
     * returns without setting initialized, so init can be called again. Fields assigned before the
     * failing step, such as appContext when the app key is empty, keep their new values.
     */
    public synchronized void init(Context context, String userActionSetID, String appKeyValue, GDTAction.Callback callback) {
        if (initialized) {
            Logger.warn("GDTAction已经初始化过，不需要再次初始化");
            return;
        }

        if (context == null) {
            String errorMsg = "GDTAction初始化失败，init方法的context参数不能为null";
            Logger.error(errorMsg);
            notifyFailure(callback, errorMsg);
            return;
        }
        appContext = context.getApplicationContext();

        if (StringUtil.isEmpty(userActionSetID)) {
            String errorMsg = "GDTAction初始化失败，init方法的userActionSetId参数不能为空";
            Logger.error(errorMsg);
            notifyFailure(callback, errorMsg);
            return;
        }
        userActionSetId = userActionSetID;

        if (StringUtil.isEmpty(appKeyValue)) {
            String errorMsg = "GDTAction初始化失败，init方法的appKey参数不能为空";
            Logger.error(errorMsg);
            notifyFailure(callback, errorMsg);
            return;
        }
        appKey = appKeyValue;

        if (!PermissionChecker.hasPermissions(appContext)) {
            String errorMsg = "GDTAction初始化失败，请按照日志提示检查权限声明和申请状态";
            Logger.error(errorMsg);
            notifyFailure(callback, errorMsg);
            return;
        }

        try {
            secretKey = SecretKeyGenerator.generateKey(appKey);
        } catch (Exception ex) {
            String errorMsg = "GDTAction初始化失败，通信密钥生成错误，请联系广点通运营：" + ex.getMessage();
            Logger.error(errorMsg);
            notifyFailure(callback, errorMsg);
            return;
        }

        // The success callback runs before lifecycle listening is registered.
        initialized = true;
        Logger.info("GDTAction初始化成功");
        notifySuccess(callback);
        registerLifecycleCallbacks();
    }

    /**
     *
     * @param isRandomSampling 是否强制随机采样（true:使用随机采样策略 false:常规上报）
     * @param userData 用户提供的自定义数据（可为null）
     */
    public void reportEvents(boolean isRandomSampling, JSONObject userData) {
        long currentTime = System.currentTimeMillis();
        // Both intervals are measured from times saved in ReportTimeStore for this context, so
        // appContext must already have been set by init.
        long activationInterval = currentTime - ReportTimeStore.getLastActiveTime(appContext);
        long startInterval = currentTime - ReportTimeStore.getLastStartTime(appContext);
        long minActivateInterval = ReportTimeStore.getActivateInterval(appContext);
        long minStartInterval = ReportTimeStore.getStartInterval(appContext);

        // Activation needs both intervals to reach the activate interval. Start needs the
        // activation interval to be strictly above the start interval and the start interval to be
        // at least equal to it. With a start interval of 30000 ms, an activation interval of 30000
        // fails the strict test and 30001 passes.
        boolean shouldReportActivate = (activationInterval >= minActivateInterval && startInterval >= minActivateInterval);
        boolean shouldReportStart = (activationInterval > minStartInterval && startInterval >= minStartInterval);

        // Sampling replaces both time tests with one draw, so both events are reported or neither
        // is.
        if (isRandomSampling) {
            shouldReportActivate = randomSample();
            shouldReportStart = shouldReportActivate;
        }

        boolean isAudience = false;
        if (userData != null) {
            int audienceType = userData.optInt("audience_type", 0);
            // audience_type 1 suppresses only the activation event and leaves the start event
            // unaffected.
            isAudience = (audienceType == 1);
        }

        if (shouldReportActivate && !isAudience) {
            ActionEvent activateEvent = new ActionEvent("ACTIVATE_APP", userData);

            // Sampled events go straight to EventSender, while regular ones go through
            // EventDispatcher.
            if (isRandomSampling) {
                EventSender.send(activateEvent);
            } else {
                EventDispatcher.dispatch(activateEvent);
            }
        }

        if (shouldReportStart) {
            ActionEvent startEvent = new ActionEvent("START_APP", userData);

            if (isRandomSampling) {
                EventSender.send(startEvent);
            } else {
                EventDispatcher.dispatch(startEvent);
            }

            // Only the start time is saved here, and the last active time is written separately by
            // updateLastReportTime.
            ReportTimeStore.saveLastStartTime(appContext, currentTime);
        }
    }



    public boolean isInitialized() {
        return initialized;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getUserActionSetId() {
        return userActionSetId;
    }

    public String getAppKey() {
        return appKey;
    }

    public SecretKey getSecretKey() {
        return secretKey;
    }

    /**
     * Passes null user data with sampling on, so each call has a 1 in 100 chance of sending both
     * events and saving the start time.
     */
    public void triggerActivateReport() {
        reportEvents(true, null);
    }

    public void updateLastReportTime() {
        ReportTimeStore.saveLastActiveTime(appContext, System.currentTimeMillis());
    }
}
