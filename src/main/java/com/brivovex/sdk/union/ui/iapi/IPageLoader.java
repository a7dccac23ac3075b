/*
 * Host callbacks for page load progress and for page completion.
 */
package com.brivovex.sdk.union.ui.iapi;

/**
 * webview 加载过程的回调
 */
public interface IPageLoader {
    void onProgressChanged(int progress);

    void onPageFinished();
}
