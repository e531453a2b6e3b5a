/*
 * Process-wide singleton holding services keyed by class, together with the current activity and
 * application context, and giving access to the shared event bus.
 */
package com.zf3.core;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();
    /**
     * Keyed by the exact class, so an object stored by registerInstance under its runtime class is
     * not found by a lookup on one of its interfaces or superclasses.
     */
    private final Map<Class, Object> services;
    private Activity activity = null;
    private Context appContext = null;

    private ServiceLocator() {
        services = new HashMap<>();
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    public <T> T getService(Class<T> serviceType) {
        // Returns null when nothing is registered for the type.
        return serviceType.cast(services.get(serviceType));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // The application context is taken from the first non-null activity only while none is
        // set, so later activities do not replace it.
        if(appContext == null && activity != null) {
            appContext = activity.getApplicationContext();
        }
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public <T> void registerService(Class<T> serviceType, T service) {
        if (serviceType != null) {
            services.put(serviceType, service);
        }
    }

    public <T> void registerInstance(T instance) {
        services.put(instance.getClass(), instance);
    }

    // Shared global event bus

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void reset() {
        services.clear();
        activity = null;
        appContext = null;
    }
}
