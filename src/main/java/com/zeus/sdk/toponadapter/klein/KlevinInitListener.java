/*
 * Callback pair that initKleinSDK uses to report the outcome of Klevin initialization.
 */
package com.zeus.sdk.toponadapter.klein;

public interface KlevinInitListener {

    /**
     * 初始化成功
     */
    void onSuccess();

    /**
     *  初始化失败
     */
    void onFailed();


}
