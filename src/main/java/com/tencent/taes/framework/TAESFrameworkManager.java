package com.tencent.taes.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.taes.TaesLog2;
import com.tencent.taes.exception.TAESApiNotSupportException;
import com.tencent.taes.exception.TAESNotInitException;
import com.tencent.taes.framework.listener.LoadListener;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.framework.listener.TAESLoadListener;
import com.tencent.taes.framework.parser.ComponentConfigInfo;
import com.tencent.taes.framework.parser.ComponentUtils;
import com.tencent.taes.framework.remote.IServiceManagerService;
import com.tencent.taes.framework.server.SubServiceConnection;
import com.tencent.taes.framework.server.VersionInfo;
import com.tencent.taes.framework.server.eventbus.EventDispatcher;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.config.ConfigManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client side of the TAES platform in an app: binds the service manager (ServiceManagerService, in
 * this app or in a platform package), has it load the components this app's
 * component_config.json names, and makes each component's API from the binder the service manager
 * hands out.
 */
public class TAESFrameworkManager {

    private static final String TAG = "TAESFrameworkManager";

    private static final String COMPONENT_CONFIG_FILE = "component_config.json";

    /** Packages that may host the service manager, tried in this order after this app. */
    private static final String[] SMS_PKGS_PRIORITY = {"com.tencent.taes", "com.tencent.wecar"};

    private static final TAESFrameworkManager INSTANCE = new TAESFrameworkManager();

    private Context mContext;

    private volatile IServiceManagerService mServiceManager;

    private String mServerPkgName;

    private EventDispatcher mEventDispatcher;

    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    private final Map<String, ComponentConfigInfo> mComponents = new ConcurrentHashMap<>();

    private final Set<String> mLoadedComponents = ConcurrentHashMap.newKeySet();

    private final Map<String, List<TAESCommonListener>> mCompListeners = new ConcurrentHashMap<>();

    private final Map<String, Object> mApis = new ConcurrentHashMap<>();

    private final Map<String, Object> mLocalApis = new ConcurrentHashMap<>();

    private final List<TAESCommonListener> mInitListeners = new CopyOnWriteArrayList<>();

    public static TAESFrameworkManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        init(application, null);
    }

    public synchronized void init(Application application, TAESCommonListener listener) {
        if (mContext != null) {
            if (listener != null) {
                if (mServiceManager != null) {
                    listener.onSuccess();
                } else {
                    mInitListeners.add(listener);
                }
            }
            return;
        }
        mContext = application;
        ContextHolder.setContext(application);
        if (listener != null) {
            mInitListeners.add(listener);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (mCurrentActivity.get() == activity) {
                    mCurrentActivity = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        for (ComponentConfigInfo info : ComponentUtils.getLocalComponents(
                ConfigManager.getInstance().getConfigInfo(application, COMPONENT_CONFIG_FILE))) {
            mComponents.put(info.getName(), info);
        }
        bindServiceManager();
    }

    private void bindServiceManager() {
        List<String> candidates = new ArrayList<>();
        candidates.add(mContext.getPackageName());
        for (String pkg : SMS_PKGS_PRIORITY) {
            candidates.add(pkg);
        }
        for (final String pkg : candidates) {
            SubServiceConnection connection = new SubServiceConnection(mContext) {
                @Override
                protected void onSubServiceConnected(IBinder bindBinder) {
                    onServiceManagerConnected(pkg, IServiceManagerService.Stub.asInterface(bindBinder));
                }

                @Override
                protected void onSubServiceDisconnected() {
                    TaesLog2.warn(TAG, "service manager in " + pkg + " disconnected");
                    mServiceManager = null;
                    mLoadedComponents.clear();
                    mApis.clear();
                }
            };
            Intent intent = connection.resolveIntent(mContext, new Intent(TaesConstants.ACTION_SERVICE_MANAGER), pkg);
            if (intent != null && connection.connect(intent, null)) {
                mServerPkgName = pkg;
                mEventDispatcher = new EventDispatcher(mContext, PackageUtils.getProcessName(mContext), pkg);
                return;
            }
        }
        TaesConstants.CompLoadState noFound = TaesConstants.CompLoadState.ERROR_NO_FOUND;
        TaesLog2.error(TAG, "no service manager found in " + candidates);
        for (TAESCommonListener listener : mInitListeners) {
            listener.onFail(noFound.code, noFound.message);
        }
        mInitListeners.clear();
    }

    private void onServiceManagerConnected(String pkg, IServiceManagerService serviceManager) {
        TaesLog2.info(TAG, "service manager connected in " + pkg);
        mServiceManager = serviceManager;
        for (TAESCommonListener listener : mInitListeners) {
            listener.onSuccess();
        }
        mInitListeners.clear();
        for (String name : mCompListeners.keySet()) {
            loadComponent(name);
        }
    }

    private void loadComponent(final String name) {
        IServiceManagerService serviceManager = mServiceManager;
        ComponentConfigInfo info = mComponents.get(name);
        if (serviceManager == null) {
            return;
        }
        if (info == null) {
            notifyCompLoaded(name, TaesConstants.CompLoadState.ERROR_API_NOT_SUPPORT.code,
                    TaesConstants.CompLoadState.ERROR_API_NOT_SUPPORT.message);
            return;
        }
        try {
            serviceManager.loadServiceComponent(info, new LoadListener.Stub() {
                @Override
                public void onSuccess() {
                    mLoadedComponents.add(name);
                    notifyCompLoaded(name, TaesConstants.CompLoadState.SUCCESS.code, null);
                }

                @Override
                public void onFail(int code, String msg) {
                    notifyCompLoaded(name, code, msg);
                }
            });
        } catch (RemoteException e) {
            TaesLog2.error(TAG, "load component " + name + " failed", e);
            notifyCompLoaded(name, TaesConstants.CompLoadState.ERROR_SERVER_COMP_LOAD_FAIL.code, e.getMessage());
        }
    }

    private void notifyCompLoaded(String name, int code, String msg) {
        List<TAESCommonListener> listeners = mCompListeners.get(name);
        if (listeners == null) {
            return;
        }
        for (TAESCommonListener listener : listeners) {
            if (code == TaesConstants.CompLoadState.SUCCESS.code) {
                listener.onSuccess();
            } else {
                listener.onFail(code, msg);
            }
        }
    }

    public void registerCompLoadListener(String name, TAESCommonListener listener) {
        List<TAESCommonListener> listeners = mCompListeners.get(name);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            mCompListeners.put(name, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (mLoadedComponents.contains(name)) {
            listener.onSuccess();
        } else {
            loadComponent(name);
        }
    }

    public void unregisterCompLoadListener(String name, TAESCommonListener listener) {
        List<TAESCommonListener> listeners = mCompListeners.get(name);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * The component's remote API, made once from the component binder the service manager serves.
     */
    @SuppressWarnings("unchecked")
    public <T> APIResult<T> getApi(String name, Class<T> apiClass, Bundle bundle) {
        if (mContext == null) {
            return new APIResult<>(TaesConstants.CompLoadState.ERROR_NOT_INIT, null);
        }
        Object api = mApis.get(name);
        if (apiClass.isInstance(api)) {
            return new APIResult<>(TaesConstants.CompLoadState.SUCCESS, (T) api);
        }
        ComponentConfigInfo info = mComponents.get(name);
        if (info == null || info.getApiImplCls() == null) {
            return new APIResult<>(TaesConstants.CompLoadState.ERROR_API_NOT_SUPPORT, null);
        }
        IServiceManagerService serviceManager = mServiceManager;
        if (serviceManager == null) {
            return new APIResult<>(TaesConstants.CompLoadState.ERROR_SERVER_DISCONNECTED, null);
        }
        try {
            Bundle result = serviceManager.getRemoteBinder(mContext.getPackageName(), name, bundle);
            if (result == null || result.getInt("code") != TaesConstants.CompLoadState.SUCCESS.code) {
                return new APIResult<>(TaesConstants.CompLoadState.ERROR_NO_BINDER, null);
            }
            Constructor<?> constructor = Class.forName(info.getApiImplCls())
                    .getDeclaredConstructor(IBinder.class, IBinder.class);
            constructor.setAccessible(true);
            api = constructor.newInstance(result.getBinder("data"), serviceManager.asBinder());
            if (!apiClass.isInstance(api)) {
                return new APIResult<>(TaesConstants.CompLoadState.ERROR_API_NOT_SUPPORT, null);
            }
            mApis.put(name, api);
            return new APIResult<>(TaesConstants.CompLoadState.SUCCESS, (T) api);
        } catch (Exception e) {
            TaesLog2.error(TAG, "getApi " + name + " failed", e);
            return new APIResult<>(TaesConstants.CompLoadState.ERROR_SERVER_COMP_LOAD_FAIL.code, e.toString());
        }
    }

    /**
     * Waits for the component to load, then hands its API to the listener.
     */
    public <T> void loadApi(final String name, final Class<T> apiClass, final Bundle bundle,
                            final TAESLoadListener<T> listener) {
        registerCompLoadListener(name, new TAESCommonListener() {
            @Override
            public void onSuccess() {
                unregisterCompLoadListener(name, this);
                APIResult<T> result = getApi(name, apiClass, bundle);
                if (!result.isSuccess()) {
                    listener.onFail(result.code, result.message);
                    return;
                }
                try {
                    listener.onSuccess(result.data);
                } catch (Exception e) {
                    TaesLog2.error(TAG, "loadApi " + name + " listener failed", e);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                unregisterCompLoadListener(name, this);
                listener.onFail(errorCode, msg);
            }
        });
    }

    /**
     * The component's in-process API, made once.
     */
    @SuppressWarnings("unchecked")
    public <T> void getLocalApi(String name, Class<T> apiClass, Bundle bundle, TAESLoadListener<T> listener)
            throws TAESNotInitException, TAESApiNotSupportException {
        if (mContext == null) {
            throw new TAESNotInitException("getLocalApi " + name + " before init");
        }
        Object api = mLocalApis.get(name);
        if (api == null) {
            ComponentConfigInfo info = mComponents.get(name);
            if (info == null || info.getLocalApiImplCls() == null) {
                throw new TAESApiNotSupportException(name + " has no local api");
            }
            try {
                api = Class.forName(info.getLocalApiImplCls()).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new TAESApiNotSupportException(name + ": " + e);
            }
            mLocalApis.put(name, api);
        }
        if (!apiClass.isInstance(api)) {
            throw new TAESApiNotSupportException(name + " does not implement " + apiClass.getName());
        }
        try {
            listener.onSuccess((T) api);
        } catch (Exception e) {
            TaesLog2.error(TAG, "getLocalApi " + name + " listener failed", e);
        }
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    public Activity getCurrentShowActivity() {
        return mCurrentActivity.get();
    }

    public String getTAESVersion() {
        return VersionInfo.getLocalVersion().toString();
    }

    /**
     * Package of the service manager that hosts the components, null before it is bound.
     */
    public String getModuleHostPkgName(String name) {
        IServiceManagerService serviceManager = mServiceManager;
        if (serviceManager == null) {
            return null;
        }
        try {
            return serviceManager.getServerHostPkgName(mContext.getPackageName());
        } catch (RemoteException e) {
            TaesLog2.error(TAG, "getModuleHostPkgName " + name + " failed", e);
            return mServerPkgName;
        }
    }

    public String[] getSMSPkgsPriority() {
        return SMS_PKGS_PRIORITY.clone();
    }
}
