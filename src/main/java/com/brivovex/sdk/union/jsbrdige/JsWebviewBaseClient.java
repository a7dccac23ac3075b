package com.brivovex.sdk.union.jsbrdige;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JsWebviewBaseClient extends BridgeWebViewClient {

    private IPageLoader pageLoader;
    /**
     * Kept as a BridgeWebView so the bridge methods can be called directly.
     */
    private BridgeWebView webView;

    /**
     * 创建一个新的实例 JsWebviewBaseClient.
     */
    public JsWebviewBaseClient(BridgeWebView webView) {
        super(webView);
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Decoding lets encoded bridge URLs match the prefixes below. On a decoding error the raw
        // URL is used instead.
        String decode = "";
        try {
            decode = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            decode = url;
        }
        if (decode.startsWith("yy://return/")) { // 如果是返回数据
            webView.handlerReturnData(decode);
            return true;
        } else if (decode.startsWith("yy://")) {
            webView.flushMessageQueue();
            return true;
        } else {
            // These prefix checks use the raw URL, not the decoded one. Returning false lets the
            // WebView load the page itself.
            if (url.startsWith("http") || url.startsWith("https")) {
                // 屏蔽聊天客服地址
                if (url.startsWith("https://admin.qidian.qq.com/template/blue/wpa/link.html?")) {
                    // Returning true cancels this load entirely.
                    return true;
                }
                return false;
            }
            try {
                // Any other scheme is offered to whichever app handles it. Clearing the component
                // leaves the choice of app to the system.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                UnionSDK.getInstance().getInitContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Log.i(e.getMessage());
                // If no activity can take the URL, returning false lets the WebView try to load
                // it.
                return false;
            }
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // This scheme is caught as a resource load here rather than in shouldOverrideUrlLoading.
        if (url.startsWith("weixin://wap/pay?")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                UnionSDK.getInstance().getInitContext().startActivity(intent);
                // Stops the page once the external app has been started.
                webView.stopLoading();
            } catch (Exception e) {
                // If the launch fails, the page is told through the bridge to close its order
                // view, and the reply is ignored.
                webView.callHandler("closeOrderFrame", null, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
                Toast.makeText(UnionSDK.getInstance().getInitContext(), "未安装微信，请检查", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

    }

    @Override
    public void
    onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Runs after every finished page, so each newly loaded page receives the bridge script.
        BridgeUtil.webViewLoadLocalJs(view, "yw_WebViewJavascriptBridge.js");
        // Startup messages are sent only once. The list is set to null afterwards, so later page
        // loads skip this block.
        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }

    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }
}
