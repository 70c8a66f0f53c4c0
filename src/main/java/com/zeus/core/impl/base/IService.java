/*
 * Plugin contract used by ServiceManager: created reflectively, initialised, then destroyed.
 */
package com.zeus.core.impl.base;

import android.content.Context;

/**
 * A channel service plugin.
 */
public interface IService {
    void init(Context context);

    void destroy();

    boolean isSupportMethod(String methodName);
}
