/*
 * Public entry point of the action-report SDK. init hands the IDs to GdtActionManager. logAction
 * wraps an action type in an ActionEvent and passes it to the background dispatcher.
 */
package com.qq.gdt.action;

import android.content.Context;

import com.qq.gdt.action.event.EventDispatcher;
import com.qq.gdt.action.util.Logger;

/**
 * GDTAction SDK 对外接口
 */
public class GDTAction {

    public interface Callback {
        void onSuccess();

        void onFailure(String errorMsg);
    }

    /**
     * @param userActionSetId 该App在广点通后台的唯一身份
     * @param appSecretKey    通信密钥由它生成
     */
    public static void init(Context context, String userActionSetId, String appSecretKey) {
        // The last argument to the manager's init is passed as null here.
        GdtActionManager.getInstance().init(context, userActionSetId, appSecretKey, null);
    }

    /**
     * 上报一个用户行为，如 REGISTER、PURCHASE、START_APP；未初始化时只打日志
     */
    public static void logAction(String actionType) {
        // Actions logged before init are dropped with an error log, not held for later.
        if (!GdtActionManager.getInstance().isInitialized()) {
            Logger.error("GDTAction未初始化，行为[" + actionType + "]未上报，请先调用init方法");
            return;
        }
        // Returns at once; building and sending the report happen on EventDispatcher's thread.
        EventDispatcher.dispatch(new ActionEvent(actionType, null));
    }
}
