/*
 * Routes bridge URLs that the page navigates to into the owning BridgeWebView instead of loading
 * them. A return-data URL is URL-decoded as UTF-8 and handed to handlerReturnData. Any other URL
 * with the override scheme only triggers flushMessageQueue.
 */
package com.brivovex.sdk.union.jsbrdige;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 拦截页面发来的 yy:// 消息
 */
public class BridgeWebViewClient extends WebViewClient {
    private BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The return-data check runs first, so a URL matching it never reaches the
        // flushMessageQueue branch.
        if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) { // 页面返回的数据，js里用encodeURIComponent编码过
            try {
                webView.handlerReturnData(URLDecoder.decode(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Returning true stops the WebView from navigating to the bridge URL; if decoding
            // fails, true is still returned and the data is dropped.
            return true;
        } else if (url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) { // 页面有新消息
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
