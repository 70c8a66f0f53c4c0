package com.zeus.user.login;

/**
 * Callbacks for a WeChat login attempt; at most one fires per login() call.
 */
public interface LoginCallback {
    /**
     * 登录成功
     *
     * @param code 微信登录返回的结果
     */
    void loginSuccess(String code);

    /**
     * 登录失败
     *
     * @param code 登录失败 code
     * @param msg  登录失败 msg
     */
    void loginFailed(int code, String msg);

    /**
     * 登录取消
     */
    void loginCancel();
}
