/*
 * Lets a page ask its host to switch fragments, passing arguments.
 */
package com.brivovex.sdk.union.ui.iapi;

import android.os.Bundle;

public interface IFragmentChange {
    void onFragmentChange(int changeType, Bundle pars);
}
