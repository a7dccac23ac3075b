/*
 * Host callback for handling the system back press itself.
 */
package com.brivovex.sdk.union.ui.iapi;

public interface IBackPress {
    void onBackPress();
}
