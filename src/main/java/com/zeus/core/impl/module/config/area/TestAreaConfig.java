/*
 * Stores the chosen test area under core_test_area in ZeusCache.
 */
package com.zeus.core.impl.module.config.area;

import com.zeus.core.impl.cache.ZeusCache;

public class TestAreaConfig {
    public static void setTestArea(String area) {
        ZeusCache.getInstance().saveString("core_test_area", area);
    }
}
