/*
 * Keeps a process-wide table of named binders and hands them to client apps that bind to this
 * service. onCreate reads the base component configs. A load request then fills the table for each
 * feature of a component in one of two ways: it builds the binder class by reflection, or it binds
 * to a sub-service found by action name and merges every binder that sub-service reports. Clients
 * read the table through getRemoteBinder, which wraps the result in a Bundle, or getIBinder, which
 * returns the raw binder or null. Loads, connection callbacks and lookups all share the same
 * concurrent map, and onDestroy empties it.
 */
package com.tencent.taes.framework.server;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.taes.TaesLog;
import com.tencent.taes.framework.TaesConstants;
import com.tencent.taes.framework.auth.IClientVerifyResult;
import com.tencent.taes.framework.listener.LoadListener;
import com.tencent.taes.framework.parser.ComponentConfigInfo;
import com.tencent.taes.framework.parser.ComponentUtils;
import com.tencent.taes.framework.remote.IBindSubService;
import com.tencent.taes.framework.remote.IEventDispatchService;
import com.tencent.taes.framework.remote.IServiceManagerService;
import com.tencent.taes.framework.server.eventbus.EventDispatchService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceManagerService extends Service {


    /**
     * Returned only to clients that bind with the event-dispatch action; every other bind gets
     * serviceManagerBinder.
     */
    private IEventDispatchService.Stub eventDispatchBinder = new EventDispatchService();

    /**
     * Filled once in onCreate and only read afterwards, by name, in findBaseComponent.
     */
    private List<ComponentConfigInfo> baseComponents = new ArrayList<>();

    /**
     * Binder name to binder. Written by the reflection path of loadComponent and by sub-service
     * connection callbacks, which arrive outside the loadComponent lock, and read by both lookup
     * methods, so it needs a concurrent map.
     */
    private Map<String, IBinder> subServiceBinders;

    // Packages searched (after our own) for a service handling a component's action
    private String[] candidatePackages = new String[]{"com.tencent.taes",
            "com.tencent.wecar",
            "com.tencent.wecarnavi",
            "cn.zenrevik.kwmusiccar",
            "com.tencent.wecarmas",
            "com.tencent.wecarspeech",
            "com.tencent.wecar.ar"};

    /**
     * Remote entry point; the working methods forward to private methods of the enclosing service.
     */
    private IServiceManagerService.Stub serviceManagerBinder = new IServiceManagerService.Stub() {
        @Override
        public Bundle getRemoteBinder(String hostPkgName, String componentName, Bundle bundle) throws RemoteException {
            return getSubServiceBinder(hostPkgName, componentName, bundle);
        }

        @Override
        public IBinder getIBinder(String clientPkgName, String componentName, Bundle bundle) throws RemoteException {
            return getServerIBinder(clientPkgName, componentName, bundle);
        }

        @Override
        public void verifyAppId(String hostPkgName, String appId, String hostVersion, String signature, IClientVerifyResult resultListener) throws RemoteException {
        }

        @Override
        public String getRemoteVersion() throws RemoteException {
            // Sends the local version as Gson JSON, which VersionInfo.fromJsonString can parse on
            // the other side.
            return VersionInfo.getLocalVersion().toString();
        }

        @Override
        public void loadServiceComponent(ComponentConfigInfo componentInfo, LoadListener loadListener) throws RemoteException {
            ServiceManagerService.this.loadComponent(componentInfo, loadListener);
        }

        @Override
        public void unloadServiceComponent(ComponentConfigInfo componentInfo) throws RemoteException {
            ServiceManagerService.this.unloadComponent(componentInfo);
        }

        @Override
        public void dispatchEventToAllService(int eventType, Bundle bundle) throws RemoteException {

        }

        @Override
        public List<ComponentConfigInfo> getConfigComponents() throws RemoteException {
            return null;
        }

        @Override
        public String getServerHostPkgName(String taesClientPkgName) throws RemoteException {
            // The argument is ignored; the answer is always this service's own package.
            return ServiceManagerService.this.getPackageName();
        }

        @Override
        public Bundle callExtMethod(Bundle bundle) throws RemoteException {
            return null;
        }
    };

    public ServiceManagerService() {
        subServiceBinders = new ConcurrentHashMap<>();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // The constant sits on the left of equals, so an intent with a null action falls through
        // to the manager binder without throwing.
        if ("com.tencent.taes.framework.EVENT_DISPATCH".equals(intent.getAction())) {
            return eventDispatchBinder;
        }

        return serviceManagerBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        List<ComponentConfigInfo> configInfos = ComponentUtils.getBaseComponents(this);
        // A null or empty config list leaves baseComponents empty, and findBaseComponent then
        // falls back to the config the caller passed in.
        if (configInfos != null && configInfos.size() != 0) {
            baseComponents.addAll(configInfos);
        }

        TaesLog.i("ServiceManagerService", "onCreate mBaseComponents :" + baseComponents);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        TaesLog.i("ServiceManagerService", "loadComponent  onDestroy ");

        // Loaded binders do not outlive this instance, so a restarted service has to load its
        // components again.
        subServiceBinders.clear();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Resolves and binds the service that exports the component's action. The listener is told the
     * outcome later, from the connection callback. With an empty action name nothing is bound and
     * the listener is not called.
     */
    private void connectSubService(final ComponentConfigInfo configInfo, final LoadListener listener) throws RemoteException {
        TaesLog.i("ServiceManagerService", "connectSubService configInfo :" + configInfo.getName());

        if (!TextUtils.isEmpty(configInfo.getActionName())) {
            Intent intent = new Intent(configInfo.getActionName());
            SubServiceConnection subServiceConnection = new SubServiceConnection(ServiceManagerService.this) {
                @Override
                protected void onSubServiceConnected(IBinder bindBinder) {
                    // One sub-service can publish several binders at once, and putAll overwrites
                    // any existing entries with the same names.
                    IBindSubService bindSubService = IBindSubService.Stub.asInterface(bindBinder);
                    try {
                        Map bindBinders = bindSubService.getServiceBinders();
                        // A null or empty map counts as a failed load, because no binder could be
                        // looked up afterwards.
                        if (bindBinders != null && bindBinders.size() != 0) {

                            subServiceBinders.putAll(bindBinders);
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else if (listener != null) {
                            TaesConstants.CompLoadState emptyFail = TaesConstants.CompLoadState.ERROR_SERVER_COMP_LOAD_FAIL;
                            listener.onFail(emptyFail.code, emptyFail.message);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        TaesConstants.CompLoadState loadFail = TaesConstants.CompLoadState.ERROR_SERVER_COMP_LOAD_FAIL;
                        // onFail is itself a remote call and can throw, hence the nested try.
                        try {
                            if (listener != null) {
                                listener.onFail(loadFail.code, loadFail.message + "\n " + e.getMessage());
                            }
                        } catch (RemoteException e1) {
                            e1.printStackTrace();
                        }

                    }
                }

                @Override
                protected void onSubServiceDisconnected() {
                    // Only logs; binders taken from this sub-service stay in the map after it
                    // disconnects.
                    TaesLog.d("ServiceManagerService", configInfo.getName() + " disConnect !!!");
                }
            };

            List namesList = Arrays.asList(candidatePackages);
            // Arrays.asList returns a fixed-size list, so it is copied before the insert. Putting
            // our own package at index 0 gives a search order of this package first, then the
            // seven listed ones in order.
            List modCandidatePackages = new CopyOnWriteArrayList(namesList);
            modCandidatePackages.add(0, getPackageName());


            for (Object candidatePkgName : modCandidatePackages) {

                // The first package with a non-null resolved intent wins, and the return skips the
                // not-found callback.
                Intent curIntent = subServiceConnection.resolveIntent(ServiceManagerService.this, intent, (String) candidatePkgName);
                if (curIntent != null) {
                    TaesLog.d("ServiceManagerService", "Connect to " + candidatePkgName + " !");
                    subServiceConnection.connect(curIntent, null);
                    return;
                }
            }

            // Reached only when no candidate package resolved the intent.
            TaesConstants.CompLoadState noFound = TaesConstants.CompLoadState.ERROR_NO_FOUND;
            listener.onFail(noFound.code, noFound.message);

        }
    }

    /**
     * Synchronized so concurrent load requests do not race on the check-then-put below. On the
     * sub-service path the lock is released before the binders arrive, because connect only starts
     * the binding.
     */
    private synchronized void loadComponent(final ComponentConfigInfo configInfo, final LoadListener listener) throws RemoteException {
        // The features check uses the caller's config, while the loop below uses the features of
        // the matching base component.
        if (configInfo.getSupportFeatures() != null
                && configInfo.getSupportFeatures().size() != 0) {
            try {
                ComponentConfigInfo baseCompInfo = findBaseComponent(configInfo);
                TaesLog.i("ServiceManagerService", "loadComponent configInfo :" + baseCompInfo);
                List<ComponentConfigInfo.SupportFeaturesBean> features = baseCompInfo.getSupportFeatures();
                for (ComponentConfigInfo.SupportFeaturesBean feature : features) {
                    // Names already in the map are skipped, so reloading a component that is fully
                    // loaded just reports success.
                    if (!subServiceBinders.containsKey(feature.getBinderName())) {
                        // Example: a feature with an empty binderImpl leads to binding the
                        // sub-service and returning at once. Later features are not processed
                        // here, since the sub-service's own map can supply them, and the listener
                        // is called from the connection callback.
                        boolean needConnSvc = TextUtils.isEmpty(feature.getBinderImpl()) || isWecarLocationComponent(baseCompInfo);
                        if (needConnSvc) {
                            connectSubService(baseCompInfo, listener);
                            return;
                        } else {
                            // Needs a class with an accessible no-arg constructor that implements
                            // IBinder; otherwise the exception lands in the catch below as a load
                            // failure.
                            Class<?> iBinderClass = Class.forName(feature.getBinderImpl());
                            IBinder newBinder = (IBinder) iBinderClass.newInstance();
                            subServiceBinders.put(feature.getBinderName(), newBinder);
                        }
                    }
                }

                // Reached only when every feature was either already registered or built by
                // reflection.
                listener.onSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                TaesConstants.CompLoadState loadFail = TaesConstants.CompLoadState.ERROR_SERVER_COMP_LOAD_FAIL;
                listener.onFail(loadFail.code, loadFail.message + "\n " + e.getMessage());
            }
        } else if (listener != null) {
            TaesConstants.CompLoadState loadFail = TaesConstants.CompLoadState.ERROR_SERVER_COMP_LOAD_FAIL;
            listener.onFail(loadFail.code, loadFail.message);
        }
    }

    private void unloadComponent(final ComponentConfigInfo configInfo) {
    }

    /**
     * Returns the first base component with the same name, or the given config itself when none
     * matches.
     */
    private ComponentConfigInfo findBaseComponent(final ComponentConfigInfo configInfo) {
        for (ComponentConfigInfo baseComponent : baseComponents) {
            if (baseComponent.getName().equals(configInfo.getName())) {
                return baseComponent;
            }

        }
        return configInfo;
    }

    private Bundle getSubServiceBinder(String hostPkgName, String binderName, Bundle bundle) {
        TaesLog.i("ServiceManagerService", "getSubServiceBinder " + subServiceBinders);
        // The result holds code 0 with the binder under "data" on a hit, or code 402 with no
        // "data" entry on a miss.
        Bundle result = new Bundle();
        if (subServiceBinders.containsKey(binderName)) {
            result.putInt("code", 0);
            result.putBinder("data", subServiceBinders.get(binderName));
        } else {
            result.putInt("code", 402);
        }
        return result;
    }

    private boolean isWecarLocationComponent(ComponentConfigInfo curConfigInfo) {
        // True only inside one fixed host package and for the component named "Location". It
        // forces the sub-service path even when a binderImpl is configured.
        return getPackageName().equals("com.tencent.wecar") && "Location".equals(curConfigInfo.getName());
    }

    /**
     * The raw counterpart of getSubServiceBinder: it returns the stored binder, or null when the
     * name is not loaded.
     */
    private IBinder getServerIBinder(String hostPkgName, String binderName, Bundle bundle) {
        TaesLog.i("ServiceManagerService", "getServerIBinder " + subServiceBinders);
        if (subServiceBinders.containsKey(binderName)) {

            return subServiceBinders.get(binderName);
        } else {
            return null;
        }
    }


}
