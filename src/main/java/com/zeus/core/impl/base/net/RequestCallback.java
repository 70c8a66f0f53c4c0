package com.zeus.core.impl.base.net;

/**
 * Callback of a server request.
 */
public interface RequestCallback<T> extends Callback<T> {
}
