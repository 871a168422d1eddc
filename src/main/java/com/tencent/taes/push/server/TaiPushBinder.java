/*
 * Implements the IPushService binder that connects client apps to the MQTT push router. The
 * constructor takes the client registry from MqttPushRouter and runs init, which gives the router
 * an account callback and fetches the Account component API. If that API is not loaded yet, init
 * waits for the component to load before it registers the account event listener. Clients register
 * through registerClient, and their callback binders are linked to death so they are unregistered
 * when their process dies. addMessage decodes a Base64 payload and hands it to the dispatcher, and
 * mAccountManager stays null until the fetch succeeds.
 */
package com.tencent.taes.push.server;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.push.PushLog;
import com.tencent.taes.push.mqtt.IAccountCallBack;
import com.tencent.taes.push.mqtt.MqttPushRouter;
import com.tencent.taes.push.mqtt.PushMessageDispatcher;
import com.tencent.taes.push.mqtt.bean.CloudMessage;
import com.tencent.taes.remote.ServerCompConstant;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IAccountClientEventListener;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taiutils.JsonConverter;
import com.tencent.wecarbase.cloud.IConnectCallback;
import com.tencent.wecarbase.cloud.IPushMessageListener;
import com.tencent.wecarbase.cloud.IPushService;

import java.util.ArrayList;
import java.util.List;

public class TaiPushBinder extends IPushService.Stub {
    private static final String TAG = TaiPushBinder.class.getSimpleName();
    private IAccountApi mAccountManager;

    /**
     * Passed to the router in init. Each getter reads live from mAccountManager, so it returns
     * null, or -1 for the nonce, until the account API has been obtained.
     */
    public IAccountCallBack mNormalAccountInfo = new IAccountCallBack() {
        @Override
        public String getWeCarId() {
            if (mAccountManager != null) {
                WeCarAccount account = mAccountManager.getWeCarAccount();
                if (account != null) {
                    return account.getWeCarId();
                }
                PushLog.info(TAG, "#getWeCarId account is null ");
            }else {
                // This is the only getter that retries the fetch; this call still returns null,
                // and a later call may succeed.
                getRemoteAccountApi();
            }


            return null;
        }

        @Override
        public String getNickName() {
            if (mAccountManager != null) {
                WeCarAccount account = mAccountManager.getWeCarAccount();
                if (account != null) {
                    TxAccount txAccount = account.getWxAccount();
                    if (txAccount != null) {
                        return txAccount.getNickName();
                    }
                }
            }
            return null;
        }

        @Override
        public String getUserId() {
            if (mAccountManager != null) {
                WeCarAccount account = mAccountManager.getWeCarAccount();
                if (account != null) {
                    TxAccount txAccount = account.getWxAccount();
                    if (txAccount != null) {
                        return txAccount.getUserId();
                    }
                }
            }
            return null;
        }

        @Override
        public long getNonce() {
            if (mAccountManager != null) {
                return mAccountManager.getNonce();
            }
            // -1 means no nonce is available because the account API is not loaded.
            return -1;
        }

        @Override
        public String getSessionKey() {
            if (mAccountManager != null) {
                return mAccountManager.getSessionKey();
            }
            return null;
        }

        @Override
        public String getChannel() {
            // Does not depend on the account API, so it works before mAccountManager is set.
            String channel =TAESPalHelper.getInstance().getChannelString();

            PushLog.info(TAG, "getChannel channel=" + channel);
            return channel;
        }

        @Override
        public WeCarAccount getWeCarAccount() {
            if (mAccountManager != null) {
                return mAccountManager.getWeCarAccount();
            }
            return null;
        }
    };

    /**
     * Registered with the account API to forward WeCarId registration and change events to the
     * router; WX account, ticket and auth events are ignored.
     */
    private IAccountClientEventListener iAccountClientEventListener = new IAccountClientEventListener() {
        @Override
        public void onWeCarIdChanged(WeCarAccount oldAccount, WeCarAccount account) {
            String oldWeCarId = null;
            String newWeCarId = null;
            if (oldAccount != null) {
                oldWeCarId = oldAccount.getWeCarId();
            }

            if (account != null) {
                newWeCarId = account.getWeCarId();
            }

            PushLog.info(TAG, "PushRemoteService onWeCarIdChanged oldWeCarId=" + oldWeCarId + ", newWeCarId=" + newWeCarId);
            // A null or empty new id is not forwarded, while a null old id is still passed
            // through.
            if (!TextUtils.isEmpty(newWeCarId)) {
                MqttPushRouter.getInstance().changeWeCarId(oldWeCarId, newWeCarId);
            }
        }


        @Override
        public void onWeCarIdRegistered(WeCarAccount account) {
            String wecarid = null;
            if (account != null) {
                wecarid = account.getWeCarId();
            }
            PushLog.info(TAG, "PushRemoteService onWeCarIdRegistered wecarid=" + wecarid);

            // Only a non-empty id is registered with the router.
            if (!TextUtils.isEmpty(wecarid)) {
                MqttPushRouter.getInstance().registerWeCarId(wecarid);
            }
        }

        @Override
        public void onWXAccountUpdate(TxAccount txAccount, TxAccount txAccountNew) {

        }

        @Override
        public void onWXTicketUpdate(String ticket, String newTicket) {

        }

        @Override
        public void onWXAccountBind(TxAccount txAccount) {

        }

        @Override
        public void onWXAccountUnbind(TxAccount txAccount) {

        }

        @Override
        public void onAuthChanged(boolean bIsAuth) {

        }
    };
    /**
     * The router's own registry, so clients registered here are the ones the router's client
     * lookups see.
     */
    private PushClientRegistry mCliengMgr;
    /**
     * Callback binders of registered clients, added in registerClient and removed when that
     * client's process dies.
     */
    private List<IBinder> mBinderList;

    public TaiPushBinder() {
        super();
        mCliengMgr = MqttPushRouter.getInstance().getClientRegistry();
        mBinderList = new ArrayList<IBinder>();
        // Router setup and the account lookup run as soon as the binder is constructed.
        init();
    }

    /**
     * Stores the API only on success, so a failed call leaves mAccountManager unchanged; the
     * returned flag tells init whether to wait for the component.
     */
    private boolean getRemoteAccountApi() {
        APIResult accountApiAPIResult = TAESFrameworkManager.getInstance().getApi(ServerCompConstant.ACCOUNT, IAccountApi.class, null);
        PushLog.debug(TAG, "getRemoteAccountApi apiAPIResult :" + accountApiAPIResult.codeDescription());
        if (accountApiAPIResult.isSuccess()) {
            mAccountManager = (IAccountApi) accountApiAPIResult.data;
        }
        return accountApiAPIResult.isSuccess();
    }

    /**
     * Does nothing while the account API is not loaded.
     */
    private void registerAccountEventListener() {
        if (mAccountManager != null) {
            mAccountManager.registerAccountEventReceiverListener(iAccountClientEventListener);
        }
    }

    private void unregisterAccountEventListener() {
        if (mAccountManager != null) {
            mAccountManager.unregisterAccountEventReceiverListener(iAccountClientEventListener);
        }
    }

    @Override
    public void pushInstant(int msgId) throws RemoteException {
        // Only logs; no message is pushed.
        PushLog.debug(TAG, "PushBinder pushInstant");
    }

    @Override
    public void addMessage(String message, int msgId, long timeStamp) throws RemoteException {
        try {
            // The message is Base64 text with no line wraps. The decoded bytes, id and timestamp
            // form the CloudMessage, and any exception such as malformed Base64 is logged instead
            // of being passed to the caller.
            CloudMessage cloudMessage = CloudMessage.createMessage(msgId, Base64.decode(message, Base64.NO_WRAP), timeStamp);
            PushLog.debug(TAG, "addMessage:" + cloudMessage.toString());
            PushMessageDispatcher.getInstance().dispatch(cloudMessage);
        } catch (Exception e) {
            PushLog.debug(TAG, "addMessage exception", e);
        }
    }

    @Override
    public void registerClient(final String appId, String appInfo, IConnectCallback callback) throws RemoteException {
        PushLog.debug(TAG, "registerClient appId = " + appId + " appInfo = " + appInfo);
        // appInfo is a JSON string mapped onto AppInfo.
        AppInfo appInfoIns = JsonConverter.fromJson(appInfo, AppInfo.class);
        Client client = new Client(appId, appInfoIns);
        PushLog.debug(TAG, "dispatchTaiMessage MqttMessageReceiver mCliengMgr = " + mCliengMgr);
        mCliengMgr.register(client);
        // In this method the callback is used only for death tracking.
        final IBinder b = callback.asBinder();
        try {
            mBinderList.add(b);
            // If the callback's process is already dead, linkToDeath throws RemoteException, which
            // is only logged.
            b.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    PushLog.debug(TAG, "onClientBinderDied appId = " + appId);
                    // Removes the client by appId and drops its binder from the list.
                    mCliengMgr.unregister(appId);
                    mBinderList.remove(b);
                }
            }, 0);
        } catch (RemoteException e) {
            PushLog.debug(TAG, "registerClient", e);
        }
    }

    @Override
    public void registerMessageListener(String appId, IPushMessageListener listener) throws RemoteException {
        PushLog.debug(TAG, "registerMessageListener appId = " + appId);
        // Message listeners are registered separately from registerClient and are keyed by appId.
        mCliengMgr.registerMessageListener(appId, listener);
    }

    public void init() {
        PushLog.info(TAG, "PushRemoteService#onCreate <这里开始Push 的初始化操作>");

        // The router gets the account callback before the API is fetched, and that callback
        // tolerates a null mAccountManager.
        MqttPushRouter.getInstance().init(ContextHolder.getContext(), mNormalAccountInfo);

        boolean b = getRemoteAccountApi();
        if (!b) {
            // "Account" is the same name as ServerCompConstant.ACCOUNT. When the component loads,
            // the fetch is retried, and a load failure is ignored.
            TAESFrameworkManager.getInstance().registerCompLoadListener("Account", new TAESCommonListener() {
                @Override
                public void onSuccess() {
                    boolean b = getRemoteAccountApi();
                    if (b){
                        registerAccountEventListener();
                    }
                }

                @Override
                public void onFail(int errorCode, String errorDescription) {

                }
            });
        } else {
            // The API is already available, so account events are subscribed to at once.
            registerAccountEventListener();
        }
    }


}
