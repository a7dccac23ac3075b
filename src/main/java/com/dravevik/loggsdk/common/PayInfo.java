/*
 * Mutable holder for one payment order's fields, filled by setters and read back by getters.
 * Nothing is checked or defaulted beyond Java's own defaults, null for strings and 0 for ints.
 * Accessor names keep the snake_case field names except getOutTradeNo, so callers pair
 * getOutTradeNo with setOut_trade_no.
 */
package com.dravevik.loggsdk.common;

import java.util.Map;

/**
 * 支付下单信息，PayAgent.switchPayment 填写后放进 order 里查询支付开关
 */
public class PayInfo {

    private String out_trade_no;        //订单号
    /**
     * Held as a whole int, so any fractional amount must be expressed in a smaller unit before it
     * is set.
     */
    private int total_charge;           //总金额
    private String access_token;
    private String real_access_token;
    private String async_callback_url;  //异步回调地址
    private String product_id;
    private String product_name;
    /**
     * Quantity as an int; nothing here ties it to total_charge.
     */
    private int product_amount;         //商品数量
    private String product_desc;
    /**
     * Per the x100 rule a stored 1000 stands for a ratio of 10 and 150 for a ratio of 1.5.
     */
    private int rate;                   //兑换比率 x100
    private String role_id;
    private String role_name;
    /**
     * Kept as text rather than a number, so a level goes in as, for example, "35".
     */
    private String role_level;
    private String server_id;
    private String currency_code;       //货币代码
    private String appName;
    /**
     * setExtend stores the caller's map reference, so later changes the caller makes to that map
     * show through here.
     */
    private Map<String, Object> extend;

    public String getOutTradeNo() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public int getTotal_charge() {
        return total_charge;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getReal_access_token() {
        return real_access_token;
    }

    public void setReal_access_token(String real_access_token) {
        this.real_access_token = real_access_token;
    }

    public String getAsync_callback_url() {
        return async_callback_url;
    }

    public void setAsync_callback_url(String async_callback_url) {
        this.async_callback_url = async_callback_url;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public int getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setExtend(Map<String, Object> extend) {
        this.extend = extend;
    }
}
