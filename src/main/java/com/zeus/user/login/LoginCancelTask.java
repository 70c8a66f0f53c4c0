/*
 * On run, delivers a cancel to the manager's callback only while a login is in progress, clearing
 * loggingIn so later results are dropped.
 */
package com.zeus.user.login;

class LoginCancelTask implements Runnable {

    final WeChatLoginManager manager;

    LoginCancelTask(WeChatLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.callback != null && manager.loggingIn) {
            manager.loggingIn = false;
            manager.callback.loginCancel();
        }
    }
}
