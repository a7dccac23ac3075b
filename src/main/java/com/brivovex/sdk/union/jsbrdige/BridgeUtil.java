package com.brivovex.sdk.union.jsbrdige;

import com.tencent.smtt.sdk.WebView;
import com.brivovex.sdk.union.common.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 桥接协议用到的url和工具方法
 */
public class BridgeUtil {
    final static String YY_OVERRIDE_SCHEMA = "yy://";
    final static String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";// 格式为 yy://return/{function}/returncontent
    /**
     * The fetch-queue reply is a return URL whose whole remainder is the data.
     */
    final static String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    final static String EMPTY_STR = "";
    final static String SPLIT_MARK = "/";

    /**
     * BridgeWebView.callHandler fills this with a counter and a timestamp to make callback ids
     * unique.
     */
    final static String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    /**
     * The %s lands inside single quotes, so the message must be escaped before formatting.
     */
    final static String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    final static String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    final static String JAVASCRIPT_STR = "javascript:";

    // yy://return/{function}/data 中取出data
    public static String getDataFromReturnUrl(String url) {
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.replace(YY_FETCH_QUEUE, EMPTY_STR);
        }
        String temp = url.replace(YY_RETURN_DATA, EMPTY_STR);
        int index = temp.indexOf(SPLIT_MARK);
        if (index < 0) {
            return null;
        }
        return temp.substring(index + 1);
    }

    // yy://return/{function}/data 中取出function
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, EMPTY_STR);
        int index = temp.indexOf(SPLIT_MARK);
        return index < 0 ? temp : temp.substring(0, index);
    }

    // javascript:WebViewJavascriptBridge._fetchQueue(); 中取出 _fetchQueue
    public static String parseFunctionName(String jsUrl) {
        String temp = jsUrl.replace("javascript:WebViewJavascriptBridge.", EMPTY_STR);
        // Takes the text up to the first parenthesis, so JS_FETCH_QUEUE_FROM_JAVA gives
        // _fetchQueue; a URL without ( makes substring throw.
        return temp.substring(0, temp.indexOf("("));
    }

    /**
     * 读取assets里的js并在页面中执行
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String jsContent = assetFile2Str(view, path);
        if (jsContent != null) {
            // Skipped when reading failed, so a missing asset only logs and injects nothing.
            view.loadUrl(JAVASCRIPT_STR + jsContent);
        }
    }

    // 去掉 // 注释行后拼成一行
    private static String assetFile2Str(WebView view, String path) {
        InputStream in = null;
        try {
            in = view.getContext().getAssets().open(path);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Only whole lines starting with // are dropped, and lines are joined without
                // newlines, so the script must end statements with semicolons and carry no
                // trailing // comments.
                if (!line.trim().startsWith("//")) {
                    sb.append(line);
                }
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e("load " + path + " fail: " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
