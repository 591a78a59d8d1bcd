package com.alipay.mobile.security.bio.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the bio framework's service manager, which loads this module: holds the
 * application context and one instance of each service class asked for.
 */
public class BioServiceManager {
    private static BioServiceManager sInstance;
    private final Context mContext;
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    private BioServiceManager(Context context) {
        mContext = context;
    }

    public static synchronized void createInstance(Context context) {
        sInstance = new BioServiceManager(context);
    }

    public static synchronized BioServiceManager getCurrentInstance() {
        return sInstance;
    }

    public Context getBioApplicationContext() {
        return mContext;
    }

    public synchronized <T> T getBioService(Class<T> serviceClass) {
        Object service = mServices.get(serviceClass);
        if (service == null) {
            try {
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            mServices.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }
}
