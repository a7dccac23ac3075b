/*
 * Contract exposing the app key, pay sign and channel id as strings.
 */
package com.brivovex.sdk.union.iapi;

/**
 * 联运 sdk 的游戏配置
 */
public interface IUnionSDK {

    String getAppKey();

    String getPaySign();

    String getChannelId();
}
