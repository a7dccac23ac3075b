package com.dravevik.loggsdk.logic;

import android.text.TextUtils;

/**
 * Description: 支付接口类
 */
public class PayInfo {
    /**
     * Report record, equal by order id, so a HashSet of these keeps each order once.
     */
    public String orderId;                //订单ID
    public String userId;            //用户ID
    public String product_id;        //商品ID
    public String product_name;
    public String total_charge;        //商品单价
    /**
     * product_amount is never written by set2Json and never read by json2Set, so it is lost on
     * caching.
     */
    public int product_amount;        //商品数量
    public String pay_type;        //支付方式
    public String role_id;        //角色ID
    public String role_name;        //角色名
    public String server_id;        //服务器ID
    public String server_name;        //服务器名

    @Override
    public boolean equals(Object o) {
        return o instanceof PayInfo && TextUtils.equals(orderId, ((PayInfo) o).orderId);
    }

    @Override
    public int hashCode() {
        return orderId == null ? 0 : orderId.hashCode();
    }
}
