/*
 * A lazily created singleton that binds to a remote TTS service and hands the received binder to
 * one shared TtsRemoteApi, which getRemoteApi exposes. init stores a weak context and the two
 * flags, then calls connect. connect picks the target: the dedicated TTS app when mUseApk is set
 * or becomes set, a TAES host chosen by scanning the allowed packages when the app's meta-data
 * lacks the action key, and the in-process TtsService otherwise. A failed bind retries on a worker
 * thread after one second, and a disconnect rebinds at once. The static inject methods set the
 * login, network, cloud-config and log collaborators.
 */
package com.tencent.wecar.tts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.tencent.taes.framework.remote.IBindSubService;
import com.tencent.taes.remote.api.impl.tts.TtsRemoteApi;
import com.tencent.taes.remote.api.tts.ITtsApi;
import com.tencent.wecar.tts.client.cloudresmanager.ClientCloudManager;
import com.tencent.wecar.tts.client.cloudresmanager.IClientCloudManager;
import com.tencent.wecar.tts.client.login.ILogin;
import com.tencent.wecar.tts.client.login.TtsLogin;
import com.tencent.wecar.tts.client.net.INetWork;
import com.tencent.wecar.tts.client.net.TtsNetWork;
import com.tencent.wecar.tts.larklite.utils.ThreadUtils;
import com.tencent.wecar.tts.log.ILog;
import com.tencent.wecar.tts.log.TtsLog;
import com.tencent.wecar.tts.server.TtsService;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Tts管理者，负责建立连接和销毁
 */
public final class TtsManager {

    private static final String TAG = "TtsManager";

    private static final String TTS_SERVICE_ACTION = "com.tencent.taes.sdk.tts.ACTION";
    public static final String DEFAULT_TTS_APK_PACKAGE_NAME = "com.tencent.wecar.tts.app";

    /**
     * This is a weak reference so the singleton does not keep the caller's context alive. Once the
     * context is collected, connect returns false without scheduling a retry, which ends the retry
     * loop.
     */
    private WeakReference<Context> mWeakReference;
    private boolean mUseSystemTts;
    private boolean mUseApk;
    /**
     * Only connect sets this, and only to true, when it chooses the TAES route. It makes
     * onServiceConnected unwrap the host's sub-service binder map instead of using the binder
     * directly.
     */
    private boolean mUseTaesTts;
    /**
     * TAES tts注册的包名过滤
     */
    private String[] mTaesRouterPkgs = new String[]{"com.tencent.taes",
            "com.tencent.wecar", "com.tencent.wecarnavi",
            "cn.zenrevik.kwmusiccar", "com.tencent.wecarmas",};

    /**
     * Tts的远程调用api
     */
    private final TtsRemoteApi mTtsRemoteApi = new TtsRemoteApi();
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TtsLog.d(TAG, "onServiceConnected: " + name);
            // A TAES host returns a binder that holds a map of sub-service binders, and the TTS
            // binder is looked up by its stub class name. If the map or that entry is missing,
            // nothing is connected and no retry is scheduled.
            if(mUseTaesTts){
                IBindSubService mSubServiceBinder = IBindSubService.Stub.asInterface(service);
                try {
                    Map map = mSubServiceBinder.getServiceBinders();
                    if (map != null) {
                        IBinder ttsBinder = (IBinder) map.get("com.tencent.taes.remote.api.tts.ITtsService$Stub");
                        if (ttsBinder != null) {
                            mTtsRemoteApi.binderConnect(ttsBinder);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }else{
                mTtsRemoteApi.binderConnect(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            TtsLog.d(TAG, "onServiceDisconnected: " + name);
            mTtsRemoteApi.binderDisConnect();
            // The binder is dropped first so the api does not use a dead connection, then a new
            // bind is started right away with the same context and flags.
            connect();
        }
    };

    private boolean connect() {
        if (mWeakReference == null || mWeakReference.get() == null) return false;
        Context context = mWeakReference.get();
        Intent intent = new Intent();
        // This call is made only for its side effect: if the dedicated TTS package offers the
        // action, mUseApk becomes true. The intent it returns is discarded, and the local intent
        // above is the one that gets bound.
        getMatchIntent(context);
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (mUseApk) {
                intent.setClassName(DEFAULT_TTS_APK_PACKAGE_NAME, "com.tencent.wecar.tts.server.TtsService");
            } else if (applicationInfo.metaData == null ||
                    applicationInfo.metaData.getString("com.tencent.taes.sdk.tts.ACTION") == null) {
                TtsLog.d(TAG,"Connect TAES TTS");
                // The host is chosen among services for the TAES action that belong to the
                // packages in mTaesRouterPkgs, using the strategy's own ordering.
                TAESSubServiceRouterStrategy strategy = new TAESSubServiceRouterStrategy();
                strategy.scanAndSortService(context, "com.tencent.taes.tts.ACTION", Arrays.asList(mTaesRouterPkgs));
                ServiceItemInfo serviceItemInfo = strategy.getHostServiceInfo();
                TtsLog.d(TAG,"Connect TAES TTS serviceItemInfo:" + serviceItemInfo);
                // If no host is found, intent stays the empty Intent created above, and the bind
                // below rejects it.
                if(serviceItemInfo != null){
                    intent = serviceItemInfo.intent;
                }
                mUseTaesTts = true;
            } else {
                intent.setClass(context, TtsService.class);
                TtsLog.d(TAG, "use tts sdk service:");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of its own package fails, no branch sets a target, so the empty intent
            // is bound and the retry path follows.
            e.printStackTrace();
        }
        TtsLog.d(TAG, "Connect intent:" + intent);
        // The flag travels as an extra on whichever intent was chosen, so every route's service
        // receives it.
        intent.putExtra("useSystemTts", mUseSystemTts);
        boolean ret;
        try {
            ret = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (IllegalArgumentException e) {
            // An intent with no component or package is rejected here; treat it as a failed bind.
            e.printStackTrace();
            ret = false;
        }
        // Each failed attempt schedules one more attempt 1000 ms later. Retries go on until a bind
        // succeeds or the context is no longer reachable.
        if (!ret) {
            ThreadUtils.runOnWorkerThreadDelayed(() -> {
                connect();
                TtsLog.d(TAG, "TtsService reconnecting...");
            }, 1000);
        }
        return ret;
    }


    /**
     * 获取单例模式
     *
     * @return
     */
    public static TtsManager getInstance() {
        // The holder class is loaded on the first call, so the instance is created lazily and
        // class loading guarantees that only one is made.
        return Singleton.INSTANCE;
    }

    private static final class Singleton {
        private static final TtsManager INSTANCE = new TtsManager();
    }

    /**
     * 构造函数私有化
     */
    private TtsManager() {

    }

    /**
     * 获取匹配使用哪个intent
     *
     * @param context 上下文
     * @return 匹配的 intent
     */
    private Intent getMatchIntent(Context context) {
        Intent intent = new Intent(TTS_SERVICE_ACTION);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The query lists every service that handles the action. Only the
        // DEFAULT_TTS_APK_PACKAGE_NAME package switches to the apk route, and no match leaves the
        // package unset.
        final List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        for (ResolveInfo resolveInfo : services) {
            if (resolveInfo.serviceInfo.packageName.equals(DEFAULT_TTS_APK_PACKAGE_NAME)) {
                intent.setPackage(DEFAULT_TTS_APK_PACKAGE_NAME);
                mUseApk = true;
                break;
            }
        }
        TtsLog.i(TAG, "Tts Service Package Name : " + intent.getPackage());
        return intent;
    }

    /**
     * 初始化TtsManager
     *
     * @param context 上下文
     * @return true 初始化成功
     */
    public boolean init(@NonNull Context context) {
        // Both values come from cloud config and default to false, so the route then depends on
        // meta-data and package discovery in connect.
        boolean useApk = ClientCloudManager
                .getCloudConfig("useApk", boolean.class, false);
        boolean useSystemTts = ClientCloudManager
                .getCloudConfig("useSystemTts", boolean.class, false);
        TtsLog.i(TAG, "Tts init cloudconfig useapk : "+useApk+", useSystemTts:"+useSystemTts);
        return init(context, useApk, useSystemTts);
    }

    /**
     * 初始化TtsManager
     *
     * @param context 上下文
     * @param useApk  是否使用apk
     * @return true 初始化成功
     */
    public boolean init(@NonNull Context context, boolean useApk, boolean useSystemTts) {
        // Once the remote api reports it is initialized, later calls return true without
        // rebinding, and the context and flags they pass are ignored.
        if (mTtsRemoteApi.isInited()) {
            return true;
        }
        mWeakReference = new WeakReference<>(context);
        this.mUseApk = useApk;
        this.mUseSystemTts = useSystemTts;
        return connect();
    }

    public ITtsApi getRemoteApi(){
        return mTtsRemoteApi;
    }

    /**
     * 获取是否使用apk
     *
     * @return 是否使用apk
     */
    public boolean getUseApk() {
        return mUseApk;
    }

    public void destroy(){
        // Unbinding needs the same context that did the bind; if that context was collected, this
        // call does nothing.
        if(mWeakReference != null && mWeakReference.get() != null){
            mWeakReference.get().unbindService(mServiceConnection);
        }
    }

    /**
     * These are static setters, so they can be called before getInstance or init.
     */
    public static void injectLogin(ILogin login) {
        TtsLogin.setLogin(login);
    }

    public static void injectNetWork(INetWork netWork) {
        TtsNetWork.setNetWork(netWork);
    }

    public static void injectCloudResManager(IClientCloudManager clientCloudManager) {
        ClientCloudManager.setCloudManager(clientCloudManager);
    }

    public static void injectLog(ILog log) {
        TtsLog.setLog(log);
    }
}
