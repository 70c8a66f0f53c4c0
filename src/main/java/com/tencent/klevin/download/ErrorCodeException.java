package com.tencent.klevin.download;

/**
 * An engine failure with its error code.
 */
public class ErrorCodeException extends RuntimeException {

    private final int code;

    public ErrorCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
