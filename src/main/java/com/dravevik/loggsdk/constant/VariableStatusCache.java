package com.dravevik.loggsdk.constant;

/**
 * 运行时的状态
 */
public class VariableStatusCache {

    // 角色信息上报成功的时间（秒），0 表示还没有成功过
    public static int SDK_CAN_RESET_TIME = 0;
}
