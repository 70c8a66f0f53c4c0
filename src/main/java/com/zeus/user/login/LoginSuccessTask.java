package com.zeus.user.login;

/**
 * Delivers a success once; the loggingIn check drops it if the attempt already ended or the
 * manager was released.
 */
class LoginSuccessTask implements Runnable {

    final String token;
    final WeChatLoginManager manager;

    LoginSuccessTask(WeChatLoginManager manager, String token) {
        this.manager = manager;
        this.token = token;
    }

    @Override
    public void run() {
        if (manager.callback != null && manager.loggingIn) {
            // Cleared before the callback so a re-entrant login() from inside it is not undone.
            manager.loggingIn = false;
            manager.callback.loginSuccess(token);
        }
    }
}
