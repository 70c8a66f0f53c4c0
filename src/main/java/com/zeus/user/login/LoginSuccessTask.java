/*
 * Carries the login code. On run it hands the code to the manager's callback only while a login is
 * in progress, clearing loggingIn first.
 */
package com.zeus.user.login;

class LoginSuccessTask implements Runnable {

    final String code;
    final WeChatLoginManager manager;

    LoginSuccessTask(WeChatLoginManager manager, String code) {
        this.manager = manager;
        this.code = code;
    }

    @Override
    public void run() {
        if (manager.callback != null && manager.loggingIn) {
            manager.loggingIn = false;
            manager.callback.loginSuccess(code);
        }
    }
}
