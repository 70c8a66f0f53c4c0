/*
 * Result of a sensitive-word check; failure carries a code and text.
 */
package com.zeus.core.api.base;

public interface OnSensitiveWordsCheckListener {
    void onSuccess(String content);

    void onFailed(int code, String failedContent);
}
