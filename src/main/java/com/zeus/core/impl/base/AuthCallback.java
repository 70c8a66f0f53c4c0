package com.zeus.core.impl.base;

/**
 * Implemented by services that want to know when the user is authenticated.
 */
public interface AuthCallback {
    void onAuthSuccess();
}
