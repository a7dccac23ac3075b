/*
 * Receiver for login data that JavaInterface.handleMessage posts on the UI thread.
 */
package com.brivovex.sdk.union.ui.iapi;

/**
 * 页面发来的登录消息
 */
public interface ILogin {
    void handleMessage(String data);
}
