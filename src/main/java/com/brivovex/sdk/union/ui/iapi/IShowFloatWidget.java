/*
 * Callback asking the host to show the floating widget.
 */
package com.brivovex.sdk.union.ui.iapi;

public interface IShowFloatWidget {
    void onShowFloatWidget();
}
