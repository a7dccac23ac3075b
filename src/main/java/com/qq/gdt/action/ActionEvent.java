/*
 * Holds one user action waiting to be reported, stamped with the wall-clock time at construction.
 * EventSender later turns that time into seconds.
 */
package com.qq.gdt.action;

import org.json.JSONObject;

/**
 * 一个待上报的用户行为，时间为创建时刻（毫秒）
 */
public class ActionEvent {
    private final String type;
    private final JSONObject userData;
    private final long time;

    public ActionEvent(String type, JSONObject userData) {
        this.type = type;
        this.userData = userData;
        // The timestamp is taken here rather than at send time, so queue delay does not change the
        // reported action time.
        this.time = System.currentTimeMillis();
    }

    public String getType() {
        return type;
    }

    public JSONObject getUserData() {
        return userData;
    }

    public long getTime() {
        return time;
    }
}
