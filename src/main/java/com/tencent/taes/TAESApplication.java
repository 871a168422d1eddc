/*
 * Application subclass that starts the components listed in the configuration named
 * component_config.json and relays process lifecycle events to them. In onCreate it loads that
 * configuration, keeps the local component list, gives every component that names an application
 * API class its onCreate call, and only then initialises the framework manager. The low-memory and
 * terminate overrides walk the same list. A shared cache keyed by class name makes each hook
 * object once, on its first event, and reuses it for later events. A class that cannot be loaded
 * or built is skipped, with its stack trace printed.
 */
package com.tencent.taes;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.parser.ComponentConfigInfo;
import com.tencent.taes.framework.parser.ComponentUtils;
import com.tencent.taes.util.config.ConfigInfo;
import com.tencent.taes.util.config.ConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TAESApplication extends Application {

    /**
     * Hook instances keyed by fully qualified class name, shared by all three notify paths so a
     * component receives every event on the same object. Only successful creations are stored, so
     * a class that failed to load is tried again on each later event.
     */
    private Map<String, IApplicationProcessApi> apiCache = new HashMap<>();

    /**
     * Filled once in onCreate; before that every notify method loops over nothing and calls no
     * component.
     */
    private List<ComponentConfigInfo> componentConfigs = new ArrayList<>();

    /**
     * Components whose application API class name is null or empty have no hook and are passed
     * over; the same filter appears in the terminate and low-memory paths.
     */
    private void notifyCreate(Application application) {
        for(ComponentConfigInfo config : componentConfigs) {
            if(!TextUtils.isEmpty(config.getApplicationApiImplCls())) {
                IApplicationProcessApi applicationProcessApi = getApiImpl(config.getApplicationApiImplCls());
                if(applicationProcessApi != null) {
                    applicationProcessApi.onCreate(application);
                }
            }
        }
    }

    private void notifyTerminate() {
        for(ComponentConfigInfo config : componentConfigs) {
            if(!TextUtils.isEmpty(config.getApplicationApiImplCls())) {
                IApplicationProcessApi applicationProcessApi = getApiImpl(config.getApplicationApiImplCls());
                if(applicationProcessApi != null) {
                    applicationProcessApi.onTerminate();
                }
            }
        }
    }

    private void notifyLowMemory() {
        for(ComponentConfigInfo config : componentConfigs) {
            if(!TextUtils.isEmpty(config.getApplicationApiImplCls())) {
                IApplicationProcessApi applicationProcessApi = getApiImpl(config.getApplicationApiImplCls());
                if(applicationProcessApi != null) {
                    applicationProcessApi.onLowMemory();
                }
            }
        }
    }

    /**
     * Returns the cached hook for the class name or builds one reflectively; returns null when the
     * class is missing, its constructor is not accessible, or it cannot be instantiated.
     */
    private IApplicationProcessApi getApiImpl(String clsName) {
        if(apiCache.containsKey(clsName)) {
            return apiCache.get(clsName);
        }

        try {
            Class clazz = Class.forName(clsName);
            if(clazz != null) {
                // newInstance needs an accessible no-argument constructor, and the loaded class
                // must implement IApplicationProcessApi for the cast to succeed.
                IApplicationProcessApi api = (IApplicationProcessApi) clazz.newInstance();
                apiCache.put(clsName, api);
                return api;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TaesLog2.log("TAESApplication", "onCreate");

        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo(this, "component_config.json");
        // The component list must be in place before notifyCreate, which reads it.
        componentConfigs.addAll(ComponentUtils.getLocalComponents(configInfo));

        // Component onCreate hooks run before TAESFrameworkManager.init, so a hook cannot rely on
        // the framework already being initialised.
        notifyCreate(this);
        TAESFrameworkManager.getInstance().init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        notifyLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        notifyTerminate();
    }
}
