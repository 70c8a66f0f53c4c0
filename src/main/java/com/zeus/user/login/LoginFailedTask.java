/*
 * Carries a failure code and message. On run it hands them to the manager's callback only while
 * loggingIn is set, clearing that flag first.
 */
package com.zeus.user.login;

class LoginFailedTask implements Runnable {

    final int code;
    final String message;
    final WeChatLoginManager manager;

    LoginFailedTask(WeChatLoginManager manager, int code, String message) {
        this.manager = manager;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (manager.callback != null && manager.loggingIn) {
            manager.loggingIn = false;
            manager.callback.loginFailed(code, message);
        }
    }
}
