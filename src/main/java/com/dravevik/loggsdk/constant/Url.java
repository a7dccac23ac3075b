/*
 * Builds endpoint URLs from Reporter.HOST plus a path, once, when Url first initializes.
 */
package com.dravevik.loggsdk.constant;

import com.dravevik.loggsdk.logic.Reporter;

public class Url {
	//上传用户数据接口url
	public static final String UPLOAD_USER_DATA = Reporter.HOST +"/v1/other/record";
	//查询支付开关
	public static String CHECK_SWITCH_PAY = Reporter.HOST + "/v1/other/otherStrategyOfYSDK";
}
