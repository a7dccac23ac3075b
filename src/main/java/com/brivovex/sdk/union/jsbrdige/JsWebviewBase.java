/*
 * Sets up a bridge WebView for the game pages. initClient must be called with the host activity
 * before loading; it enables JavaScript, installs a JsWebviewBaseClient and a chrome client, and
 * registers a JavaInterface. The chrome client forwards load progress to the current IPageLoader
 * and sends file choosers to the activity. setPageLoader may be called before or after initClient,
 * and the loader reaches the client either way.
 */
package com.brivovex.sdk.union.jsbrdige;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.brivovex.sdk.union.ui.webview.JavaInterface;

/**
 * 游戏页面用的WebView：桥接、加载进度、文件选择和JavaInterface
 */
public class JsWebviewBase extends BridgeWebView {
    // 选择文件的请求码，activity的onActivityResult按它把结果交给页面
    public final static int FILE_CHOOSER_REQUEST_CODE = 10000;

    private IPageLoader pageLoader;
    private JsWebviewBaseClient client;
    private Activity activity;

    public JsWebviewBase(Context context) {
        super(context);
    }

    public JsWebviewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initClient(Activity activity) {
        this.activity = activity;
        getSettings().setJavaScriptEnabled(true);
        client = new JsWebviewBaseClient(this);
        // Passes on a loader set before initClient; a loader set later reaches the client through
        // setPageLoader.
        client.setPageLoader(pageLoader);
        setWebViewClient(client);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The field is read on each progress event, so a loader swapped later is used from
                // then on.
                if (pageLoader != null) {
                    pageLoader.onProgressChanged(newProgress);
                }
            }

            // 5.0以下
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                // Picking a file only goes through the activity when it implements
                // WebPayInterface, which keeps the callback for the chooser result; otherwise the
                // default behaviour is kept.
                if (!(JsWebviewBase.this.activity instanceof JavaInterface.WebPayInterface)) {
                    super.openFileChooser(uploadFile, acceptType, capture);
                    return;
                }
                ((JavaInterface.WebPayInterface) JsWebviewBase.this.activity).setUploadMessage(uploadFile);
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // A null or empty accept type widens the filter to every MIME type.
                intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                openChooser(intent);
            }

            // 5.0及以上
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (!(JsWebviewBase.this.activity instanceof JavaInterface.WebPayInterface)) {
                    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
                ((JavaInterface.WebPayInterface) JsWebviewBase.this.activity).setUploadMessageAboveL(filePathCallback);
                // Returning true tells the WebView the callback is now held by the activity and
                // will be answered later.
                openChooser(fileChooserParams.createIntent());
                return true;
            }
        });
        // Exposes a JavaInterface bound to the activity to the page's scripts under
        // JavaInterface.NAME.
        addJavascriptInterface(new JavaInterface(activity), JavaInterface.NAME);
    }

    /**
     * Uses the activity given to initClient, so it only works after that call; the chooser result
     * comes back with FILE_CHOOSER_REQUEST_CODE.
     */
    private void openChooser(Intent intent) {
        activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
        if (client != null) {
            client.setPageLoader(pageLoader);
        }
    }
}
