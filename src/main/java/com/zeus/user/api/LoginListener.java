/*
 * Receives the outcome of one login attempt: success with login info, failure with a code and
 * message, or cancellation.
 */
package com.zeus.user.api;

import com.zeus.user.api.entity.ZeusLoginInfo;

public interface LoginListener {

    /**
     * 登录成功
     */
    public void onSuccess(ZeusLoginInfo info);

    /**
     * 登录错误
     */
    public void onFailed(int code, String msg);

    /**
     * 取消登录
     */
    public void onCancel();
}
