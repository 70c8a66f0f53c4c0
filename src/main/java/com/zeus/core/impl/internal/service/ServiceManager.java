/*
 * Keeps the channel services named in SERVICES. They are created by reflection in table order,
 * initialised with the given context and stored under their service names. ZeusSDK.init fills the
 * map and ZeusPlatform.Lifecycle.onDestroy empties it. All methods are synchronized on the single
 * instance.
 */
package com.zeus.core.impl.internal.service;

import android.content.Context;

import com.zeus.core.impl.base.IService;
import com.zeus.log.api.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the channel service plugins by class name and keeps them by service name.
 */
public class ServiceManager {
    private static final String TAG = "com.zeus.core.impl.internal.service.ServiceManager";
    /**
     * Each row is {service name, implementation class}; the class needs a public no-argument
     * constructor and must implement IService.
     */
    private static final String[][] SERVICES = {
            {"user_service", "com.zeus.chaos.ChaosUserService"},
            {"pay_service", "com.zeus.chaos.ChaosPayService"}};
    private static final ServiceManager sInstance = new ServiceManager();
    private final Map<String, IService> mServices = new HashMap<>();

    public static ServiceManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        for (String[] s : SERVICES) {
            try {
                IService service = (IService) Class.forName(s[1]).newInstance();
                service.init(context);
                mServices.put(s[0], service);
                LogUtils.d(TAG, "[service init] " + s[0] + " " + s[1]);
            } catch (Exception e) {
                LogUtils.e(TAG, "[service init failed] " + s[1] + " " + e);
            }
        }
    }

    public synchronized IService getService(String name) {
        return mServices.get(name);
    }

    public synchronized void destroy() {
        for (IService service : mServices.values()) {
            service.destroy();
        }
        mServices.clear();
    }
}
