/*
 * Keeps the car's account state: registers the car to get a wecar id, session key and nonce,
 * fetches the bound WX login user or a login QR ticket, queries service contracts, and reports
 * changes to client listeners through EventDispatcher2. init collects device ids and requests
 * channel, device id and VIN. When those are usable, onGetDeviceInfo configures TaaHttpRequest,
 * loads cached data and starts the register/login retry loop plus the timed account and contract
 * refreshes. Most network work runs in order on one HandlerThread via mWorkHandler. In-memory
 * fields mirror CacheManager, and two AtomicBoolean flags decide cache shortcuts and whether
 * retrying continues.
 */
package com.tencent.taes.account;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.tencent.taes.account.api.AccountEventHandler;
import com.tencent.taes.account.api.AuthQrCodeCallback;
import com.tencent.taes.account.api.CacheManager;
import com.tencent.taes.account.api.LogoutCallback;
import com.tencent.taes.account.api.TaiAccountInfoCallback;
import com.tencent.taes.account.api.WeCarAccountCallback;
import com.tencent.taes.account.api.WeCarContractCallback;
import com.tencent.taes.account.bean.AuthAppParams;
import com.tencent.taes.account.bean.AuthQRCodeParams;
import com.tencent.taes.account.bean.CheckResponse;
import com.tencent.taes.account.bean.LoginUserParams;
import com.tencent.taes.account.bean.LogoutParams;
import com.tencent.taes.account.bean.RegistCarParams;
import com.tencent.taes.account.bean.RequestResult;
import com.tencent.taes.account.bean.RequestTriggerSource;
import com.tencent.taes.account.config.ConfigManager2;
import com.tencent.taes.account.deviceinfo.DeviceInfoManager;
import com.tencent.taes.account.error.AccountErrorCodes;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.account.net.AccountNetUtils;
import com.tencent.taes.account.net.CommonNetUtils;
import com.tencent.taes.local.DeviceInfoHelper;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.DebugInfo;
import com.tencent.taes.remote.api.account.bean.LoginUser;
import com.tencent.taes.remote.api.account.bean.RefreshAccessCode;
import com.tencent.taes.remote.api.account.bean.RegisterResult;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.bean.WeCarContract;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.remote.api.account.extra.WeCarContractData;
import com.tencent.taes.remote.api.account.listener.IAccountEventListener;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.helper.SdcardAccountInfoHelper;
import com.tencent.taes.util.helper.TAESAppInfoHelper;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.taiutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户管理器类
 **/
@Keep
public class AccountManager implements AccountEventHandler {
    /**
     * Package names that the constructor copies into mPackageNames. tryUploadAppInfo uploads that
     * list with the wecar id once registration and the login lookup have both succeeded.
     */
    private final static String[] PACKAGES_NAME = {
        "com.tencent.wecarmusic",
        "com.tencent.wecarmusicp",
        "com.tencent.wecarnews",
        "com.tencent.wecarnavi",
        "com.tencent.wecarspeech",
        "com.tencent.taiscene",
        "cn.zenrevik.kwmusiccar",
        "com.tencent.wecar",
        "com.tencent.wecarmas",
        "com.tencent.taiservice"};

    static String TAG = "AccountManager";

    /**
     * Period of timedAccountTaskRunnable, which reposts itself, so the login user is re-requested
     * every 60 s once device info has arrived.
     */
    private static final long ACCOUNT_REFRESH_INTERVAL = 60 * 1000; // 刷新账户
    /**
     * Delay in ms before MSG_GET_CHANNEL retries tryGetDeviceInfo. It is used both when the device
     * info call fails and when it returns no channel, or neither a device id nor a VIN.
     */
    private static final int CHANNEL_REFRESH_INTERVAL = 6000; // 上报车机信息重试
    /**
     * Retry delay of the register/login loop when the login lookup succeeded but a first-success
     * flag is still unset. The 6 s value below is used when the login lookup failed or was never
     * reached.
     */
    private static final long REGIST_CAR_REFRESH_INTERVAL = 15 * 1000;
    private static final long REGIST_CAR_REFRESH_INTERVAL_SHORT = 6 * 1000;
    /**
     * The only message what that mWorkHandler's callback acts on; it re-runs tryGetDeviceInfo.
     */
    private static final int MSG_GET_CHANNEL = 100;
    /**
     * getRefreshContractDelay returns this 60 s value after a successful refresh, or once
     * CHECK_CONTRACT_RETRY_COUNT delays have been handed out. Otherwise it returns the 5 s value
     * below.
     */
    private final static long CHECK_CONTRACT_REFRESH_INTERVAL = 60 * 1000; // 签约刷新周期
    private final static long CHECK_CONTRACT_REFRESH_INTERVAL_SHORT = 5 * 1000; // 签约刷新周期
    /**
     * Limits calls to getRefreshContractDelay, not failures: every call uses up one, so after ten
     * calls the 5 s delay is no longer returned.
     */
    private static final int CHECK_CONTRACT_RETRY_COUNT = 10;
    // 应用列表
    private List<String> mPackageNames = new ArrayList<>();

    /**
     * Sends account events to the listeners registered per package name.
     */
    private EventDispatcher2 mEventDispatcher;

    /**
     * Written by onGetDeviceInfo and read by registerCarReally on the worker thread, hence
     * volatile. An empty channel stops registration with CHANNEL_EMPTY.
     */
    private volatile String mChannel;
    private Context mContext;
    private HandlerThread mWorkThread;
    /**
     * Handler on mWorkThread. It is package-private, so code in the same package can post to the
     * same queue. Runnables posted here run one at a time in post order.
     */
    Handler mWorkHandler;
    private AccountNetUtils mAccountNetUtils;
    // 缓存帐户数据
    volatile LoginUser mLoginUser;
    /**
     * Set by openLoginDialog and showAccountDialog, and cleared by clearLoginTriggerSource. It is
     * stamped onto TxAccount objects before bind, unbind and update events.
     */
    private TriggerSource mTriggerSource;
    private String mEncryptString;
    private String mDeviceId;
    private String mVin;

    /**
     * Login type passed to every internal doRequestTaiAccountInfo call. isLoginTypeSupported
     * accepts only 0, so changing this value makes those requests fail with
     * LOGIN_TYPE_NOT_SUPPORTED.
     */
    int mRequestType = 0;// 默认登录方式

    /**
     * Last QR ticket reported through notifyWXTicketUpdate. The next update sends it as the old
     * ticket, and while no account is bound it is used to suppress repeats.
     */
    private String mOldLoginQRCodeTicket;

    /**
     * Current wecar id, kept equal to the cached WeCarAccount's id by readCachedData and
     * updateCachedWecarAccountData. doRequestTaiAccountInfo and tryLogout refuse to run while it
     * is empty.
     */
    private String mWecarId;

    /**
     * Collects the results of the last registration and contract queries. getDebugInfo fills the
     * remaining fields on this same instance and returns it.
     */
    private DebugInfo mDebugInfo;

    private ConfigManager2 mConfig;

    private CommonNetUtils mCommonNetUtils;
    private AccountSynchronizer mAccountSynchronizer;
    /**
     * Only incremented inside the retry log message of loadWeCarAccountFromNetSync.
     */
    private int mRegistCarRetryCount;
    private int mContractRequestCount;
    private CacheManager mCacheMgr;
    /**
     * Extra device ids collected in init and sent with registration and logout requests; null
     * until init runs.
     */
    private Map<String, String> mDeviceIds;
    /**
     * Set after the first registration that returned a wecar id. While it is set and a
     * WeCarAccount is cached, registerCarReally answers from cache without a request. Only
     * removeWecarAccountInner clears it.
     */
    private AtomicBoolean isRegisterCarSuccessOnce = new AtomicBoolean(false);
    /**
     * Set after the first successful login-user request. While it is set,
     * loadWeCarAccountFromNetSync skips the login request, and that loop retries until this flag
     * and the registration flag are both true. It is cleared when the cached WX account or the
     * wecar account is removed.
     */
    private AtomicBoolean isGetLoginQRCodeSuccessOnce = new AtomicBoolean(false);
    /**
     * Call counter for getWecarAccount(), so its result is logged only on calls 0, 5, 10 and so
     * on.
     */
    private int mGetWeCarAccountLogCount = 0;

    private AccountManager() {
        // Private, so the only instance comes from SingletonHolder. Builds the helpers, starts the
        // worker thread that runs all mWorkHandler jobs and initialises the config. mContext stays
        // null until init is called, so any method that uses the context needs init first.
        AccountLog.info(TAG, "AccountManager init");

        for (String packageName : PACKAGES_NAME) {
            mPackageNames.add(packageName);
        }

        mCacheMgr = new AccountCacheImpl();
        mAccountNetUtils = new AccountNetUtils();
        mCommonNetUtils = new CommonNetUtils();
        mAccountSynchronizer = new AccountSynchronizer();
        mEventDispatcher = new EventDispatcher2();

        mWorkThread = new HandlerThread("RegisterThread");
        mWorkThread.start();
        // The callback consumes every message but only acts on MSG_GET_CHANNEL. Runnables posted
        // to this handler run directly and do not pass through it.
        mWorkHandler = new Handler(mWorkThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                AccountLog.debug(TAG, "handleMessage msg.what =" + msg.what);

                if (msg.what == MSG_GET_CHANNEL) {
                    tryGetDeviceInfo();
                }
                return true;
            }
        });

        mDebugInfo = new DebugInfo();
        // Holds -1 until getWeCarContract stores the error code of a contract response.
        mDebugInfo.setAppAuthStatus(-1);
        mConfig = new ConfigManager2();
        // The config object supplies the errorMsg table that getErrorMsg reads.
        mConfig.init();
    }

    // =====单例实现部分====

    private static class SingletonHolder {
        /**
         * Created on first access through the holder-class idiom, which the JVM initialises once;
         * creation also starts the worker thread.
         */
        public static final AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context
     */

    public void init(Context context) {
        AccountLog.info(TAG, "init");
        // Must run before any method that reads mContext. Device ids are collected before
        // tryGetDeviceInfo so they are ready when onGetDeviceInfo starts registration.
        mContext = context;

        mDeviceIds = DeviceInfoHelper.collectDeviceIds(mContext);
        tryGetDeviceInfo();
    }

    /**
     * 添加包名
     **/
    public void addPackageName(String pkgName) {
        // Adds without the empty-name and duplicate checks that addTencentAppPackageName applies.
        mPackageNames.add(pkgName);
    }

    /**
     * Adds a package to the app-info upload list, ignoring empty names and names already present.
     */
    public void addTencentAppPackageName(String packageName) {
        AccountLog.info(TAG, "addTencentAppPackageName packageName=" + packageName);
        if (!TextUtils.isEmpty(packageName) && mPackageNames != null && !mPackageNames.contains(packageName)) {
            mPackageNames.add(packageName);
        }
        AccountLog.info(TAG, "addTencentAppPackageName mPackageNames=" + mPackageNames);
    }

    /**
     * Package name of the context passed to init. It is used as the caller package when converting
     * LoginUser to TxAccount and in background login requests.
     */
    final String getPackageName() {
        return mContext.getPackageName();
    }

    /**
     * 获取渠道号
     **/
    public String getChannel() {
        return mChannel;
    }

    public String getVin() {
        return mVin;
    }

    /**
     * 获取sessionKey
     **/
    public String getSessionKey() {
        return mCacheMgr.getSessionKey();
    }

    /**
     * 更新SessonKey
     *
     * @param sessionKey
     */
    public void updateSessionKey(String sessionKey) {
        mCacheMgr.saveSessionKey(sessionKey);
    }

    /**
     * 更新Nonce
     *
     * @param nonce
     */
    public void updateNonce(long nonce) {
        mCacheMgr.saveNonce(nonce);
    }

    /**
     * 获取Nonce
     *
     * @return
     */
    public long getNonce() {
        return mCacheMgr.getNonce();
    }

    /**
     * 注册客户端监听器
     * @param pkgName 		包名
     * @param listener 		t回调接口
     */
    public void registerClientListener(String pkgName, IAccountEventListener listener) {
        mEventDispatcher.registerClientListener(pkgName, listener);
    }

    /**
     * 移除客户端监听器
     * @param pkgName  包名
     */
    public void removeClientListener(String pkgName) {
        mEventDispatcher.removeClientListener(pkgName);
    }

    /**
     * Post-increments the counter before the test, so every call counts, even after a success.
     * Example: with count 0 and refreshSuccess false it returns 5000 and leaves count 1. Once
     * count reaches 10 the test fails and 60000 is returned either way. onGetDeviceInfo alone uses
     * up two calls: one directly and one in refreshContract's callback.
     */
    private long getRefreshContractDelay(boolean refreshSuccess) {
        if (mContractRequestCount++ < CHECK_CONTRACT_RETRY_COUNT && !refreshSuccess) {
            return CHECK_CONTRACT_REFRESH_INTERVAL_SHORT;
        } else {
            return CHECK_CONTRACT_REFRESH_INTERVAL;
        }
    }

    /**
     * Removes any pending load job before reposting, so at most one load is queued. A delay of 0
     * still runs after the jobs already queued on the worker thread.
     */
    private void loadWeCarAccountFromNetAsync(long delay) {
        AccountLog.debug(TAG, "loadWeCarAccountFromNetAsync delay:" + delay);
        mWorkHandler.removeCallbacks(mLoadWeCarAccountFromNetJob);
        mWorkHandler.postDelayed(mLoadWeCarAccountFromNetJob, delay);
    }

    /**
     * A single Runnable instance, so removeCallbacks in loadWeCarAccountFromNetAsync can find and
     * replace the pending one.
     */
    private final Runnable mLoadWeCarAccountFromNetJob = new Runnable() {
        @WorkerThread
        @Override
        public void run() {
            loadWeCarAccountFromNetSync();
        }
    };

    /**
     * Runs one register-then-login round. Registration comes first because the login request needs
     * a wecar id, and fresh network data is cached here because registerCarReally does not save
     * the account. Example: registration fails, so login is not tried, getLoginQRCodeResult is
     * false and the next round is scheduled after 6 s. If both flags are already true, this round
     * schedules nothing and uploads the package list instead.
     */
    @WorkerThread
    private void loadWeCarAccountFromNetSync() {
        AccountLog.debug(TAG, "loadWeCarAccountFromNetSync tryRegisterCar  isRegisterCarSuccessOnce:" + isRegisterCarSuccessOnce.get() +
                " isGetLoginQRCodeSuccessOnce:" + isGetLoginQRCodeSuccessOnce.get());
        boolean registerCarResult;
        boolean getLoginQRCodeResult;
        // ONSTART tags this as the startup load; the result may come from cache, from the network
        // or be an error.
        RequestResult<WeCarAccount> requestResult = registerCarReally(RequestTriggerSource.ONSTART);
        registerCarResult = requestResult.isSuccess();
        if (registerCarResult) {
            if (requestResult.isFromNet()) {
                updateCachedWecarAccountData(requestResult.getData());
            }

            // The login lookup runs here only until it has succeeded once; after that the timed
            // account task re-requests the login user.
            if (!isGetLoginQRCodeSuccessOnce.get()) {
                RequestResult<LoginUser> requestResult2 = doRequestTaiAccountInfo(getPackageName(), mRequestType, null, RequestTriggerSource.ONSTART);
                getLoginQRCodeResult = requestResult2.isSuccess();
            } else {
                getLoginQRCodeResult = true;
            }
        } else {
            getLoginQRCodeResult = false;
        }
        // Read after both steps, so the log and the upload see the wecar account merged with the
        // current cached WX account.
        WeCarAccount weCarAccount = getWecarAccount();
        AccountLog.debug(TAG, "loadWeCarAccountFromNetSync finish  registerCarResult:" + registerCarResult +
                " getLoginQRCodeResult:" + getLoginQRCodeResult +
                " isRegisterCarSuccessOnce:" + isRegisterCarSuccessOnce.get() +
                " isGetLoginQRCodeSuccessOnce:" + isGetLoginQRCodeSuccessOnce.get() +
                " getWecarAccount:" + weCarAccount);

        // Retrying continues until both flags hold, even if this round succeeded from cache. The
        // interval is longer when the login lookup worked.
        if (!isRegisterCarSuccessOnce.get() || !isGetLoginQRCodeSuccessOnce.get()) {
            long delay;
            if (getLoginQRCodeResult) {
                delay = REGIST_CAR_REFRESH_INTERVAL;
            } else {
                delay = REGIST_CAR_REFRESH_INTERVAL_SHORT;
            }
            AccountLog.debug(TAG, "loadWeCarAccountFromNetSync tryRegisterCar" + " delay=" + delay + ", retryCount=" + (++mRegistCarRetryCount));
            loadWeCarAccountFromNetAsync(delay);
        } else {
            // Reached once both first successes are recorded; tryUploadAppInfo does nothing for a
            // null or empty wecar id.
            tryUploadAppInfo(weCarAccount != null ? weCarAccount.getWeCarId() : null);
        }
    }

    /**
     * 获取车主车联网账户
     */
    @NonNull
    @WorkerThread
    private RequestResult<WeCarAccount> registerCarReally(RequestTriggerSource triggerSource) {
        // Returns a cache, network or error result without writing the account to cache; callers
        // save it when isFromNet is true. Checks run in this order: the cache shortcut, then a
        // non-empty channel, then the network request.
        AccountLog.debug(TAG, "tryRegisterCar isRegisterCarSuccessOnce = " + isRegisterCarSuccessOnce.get());
        WeCarAccount cachedWeCarAccount = mCacheMgr.getWeCarAccount();

        boolean hasCache = cachedWeCarAccount != null;
        // The shortcut applies only after a successful registration by this instance. Until then
        // the server is asked even when a cached account exists.
        if (isRegisterCarSuccessOnce.get() && hasCache) {
            AccountLog.debug(TAG, "tryRegisterCar still from cache " + " cachedAccount=" + cachedWeCarAccount);
            return RequestResult.fromCache(cachedWeCarAccount);
        }
        String channel = getChannel();
        if (TextUtils.isEmpty(channel)) {
            AccountLog.info(TAG, "tryRegisterCar channel is empty");
            return RequestResult.fromError(new AccountException(AccountErrorCodes.CHANNEL_EMPTY));
        }

        // The request carries the encrypt string, the trigger point, the old device id, the
        // channel read from sdcard and the extra device ids from init.
        RegistCarParams params = new RegistCarParams(mContext);
        params.setEncryptString(getEncryptString());
        params.setTriggerPoint(triggerSource);
        params.setOldDeviceId(DeviceIdProvider.getOldDeviceId());
        params.setOldChannel(SdcardAccountInfoHelper.getInfoFromSDCard("channel"));
        params.setOtherDeviceIds(mDeviceIds);

        JSONObject requestJson = params.buildJSONObject();
        RegisterResult registerResult = mAccountNetUtils.registerCar(requestJson);
        AccountLog.info(TAG, "tryRegisterCar onResult response = " + GsonUtils.toJson(registerResult));
        mDebugInfo.setWecarIdResult(registerResult);
        if (registerResult.isOk()) {
            WeCarAccount weCarAccount = registerResult.toWeCarAccount(mChannel);
            AccountLog.debug(TAG, "tryRegisterCar onResult weCarAccount = " + GsonUtils.toJson(weCarAccount));
            String newWecarId = registerResult.getWeCarId();

            // A response without a wecar id counts as a failure with COMMONID_EMPTY and leaves the
            // flag, nonce and session key untouched.
            if (!TextUtils.isEmpty(newWecarId)) {
                // Auth success is reported only for the first registration, because the flag is
                // set further down.
                if (!isRegisterCarSuccessOnce.get()) {
                    notifyAuthResult(true);
                }
                // mWecarId still holds the previous id here, because the new account is not cached
                // yet. Example: old "A" and new "B" send a wecar-id-changed event, with the old
                // cached account carrying the cached WX account. An empty or equal old id sends a
                // registered event instead.
                String oldWecarId = getWecarId();
                AccountLog.debug(TAG, "oldWecarId =" + oldWecarId + ", ");
                if (!TextUtils.isEmpty(oldWecarId) && !oldWecarId.equals(newWecarId)) {
                    WeCarAccount oldWecarAccount = mCacheMgr.getWeCarAccount();
                    if (oldWecarAccount != null) {
                        LoginUser cachedUser = mCacheMgr.getLoginUser();
                        TxAccount oldWxAccount = cachedUser != null ? cachedUser.toTxAccount(getPackageName()) : null;
                        oldWecarAccount.setWxAccount(oldWxAccount);
                    }

                    notifyWecarIdChanged(oldWecarAccount, weCarAccount);
                } else {
                    notifyWecarIdRegistered(weCarAccount);
                }

                // Set only after the events above, so a later registration by this instance does
                // not resend auth success.
                isRegisterCarSuccessOnce.set(true);

                // The nonce and session key are saved here, while caching the account itself is
                // left to the caller.
                long nonce = registerResult.getNonce();
                mCacheMgr.saveNonce(nonce);

                String sessionKey = registerResult.getSessionKey();
                mCacheMgr.saveSessionKey(sessionKey);

                return RequestResult.fromNet(weCarAccount);
            } else {
                return RequestResult.fromError(new AccountException(AccountErrorCodes.COMMONID_EMPTY));
            }
        } else {
            AccountLog.info(TAG, "tryRegisterCar retry failed. registerResult=" + registerResult);

            // An auth failure wipes both cached accounts and both flags and reports auth false.
            // Any other failure falls back to the cached account.
            if (registerResult.errorCode == AccountErrorCodes.REGIST_CAR_AUTH_FAIL.err) {
                removeWecarAccountInner();
                notifyAuthResult(false);
                return RequestResult.fromError(new AccountException(AccountErrorCodes.REGIST_CAR_AUTH_FAIL));
            }

            WeCarAccount cachedAccount = mCacheMgr.getWeCarAccount();
            if (cachedAccount != null) {
                AccountLog.debug(TAG, "tryRegisterCar from cache " +
                        " cachedAccount=" + cachedAccount
                );
                return RequestResult.fromCache(cachedAccount);
            }
        }

        // Reached when the server failed and nothing is cached; the exception is built from the
        // register result.
        return RequestResult.fromError(new AccountException(registerResult));
    }

    /**
     * 查询服务签约状态, 请求失败时使用缓存
     **/
    public void getWeCarContract(final int serviceType, final WeCarContractCallback callback) {
        // Always asks the server for all service types, caches every contract returned, then
        // answers for the requested type. Service type 0 with no exact match takes the first
        // usable contract in the response. On a failed response or a request error, the cached
        // contract for the type is returned instead. The callback gets an error only when nothing
        // is cached for that type.
        AccountLog.info(TAG, "getWeCarContract serviceType = " + serviceType);

        // The serviceType argument is not sent to the server; it only selects among the returned
        // contracts.
        final String serviceTypes = WeCarContractData.ALL_SERVICE_TYPES;
        AuthAppParams params = new AuthAppParams(mContext);
        params.setServiceTypes(serviceTypes);
        mAccountNetUtils.checkContract(params.buildJSONObject(), new AuthQrCodeCallback<CheckResponse>() {
            @Override
            public void onResult(CheckResponse r) {
                AccountLog.info(TAG, "getWeCarContract onResult response = " + GsonUtils.toJson(r));
                mDebugInfo.setAppAuthStatus(r.errorCode);

                // A response is used only if it is ok and has a contract map; otherwise the cache
                // branch below runs.
                if (r.isOk() && r.contractMap != null) {
                    Map<Integer, WeCarContract> allContracts = new HashMap<Integer, WeCarContract>();
                    Set<Integer> serviceTypesSet = r.contractMap.keySet();

                    WeCarContract currentCarContract = null;

                    for (int type : serviceTypesSet) {
                        CheckResponse.Contract contract = r.contractMap.get(type);
                        if (contract != null) {
                            WeCarContract item = contract.toWeCarContract();
                            allContracts.put(type, item);

                            if (6 == type) {
                                mDebugInfo.setWeChatAuthString(item.toString());
                            }

                            if (serviceType == type) {
                                currentCarContract = item;
                            }
                        }
                    }

                    // Saves the whole returned set before choosing, so later getWeCarContract(int)
                    // calls see it even when the requested type was missing.
                    mCacheMgr.saveContracts(allContracts);

                    // Example: serviceType 0 with no contract keyed 0 returns the first contract
                    // that converts to non-null. Any other missing type ends in
                    // AUTH_SERVICETYPE_EMPTY.
                    if (serviceType == 0 && currentCarContract == null) {
                        currentCarContract = getDefaultSelectedContractAtWeCarAllStatus(r);
                    }

                    AccountLog.info(TAG, "getWeCarContract serviceType=" + serviceType + ", selectedContract=" + currentCarContract);

                    if (currentCarContract != null) {
                        if (callback != null) {
                            callback.onSuccess(currentCarContract);
                        }
                    } else {
                        AccountException e = new AccountException(AccountErrorCodes.AUTH_SERVICETYPE_EMPTY, "serviceType not found: " + serviceType);
                        if (callback != null) {
                            callback.onError(e.getErr(), buildErrorJsonString(e));
                        }
                    }
                } else {
                    AccountLog.info(TAG, "getWeCarContract getErrCode()=" + r.getErrorCode() + ", errMsg=" + r.getInfo());

                    // Falls back to a contract cached by an earlier successful query.
                    WeCarContract cachedWeCarContract = getWeCarContract(serviceType);
                    AccountLog.info(TAG, "getWeCarContract cachedWeCarContract=" + cachedWeCarContract);
                    if (cachedWeCarContract != null) {
                        mDebugInfo.setWeChatAuthString(cachedWeCarContract.toString());
                        if (callback != null) {
                            callback.onSuccess(cachedWeCarContract);
                        }
                    } else {
                        mDebugInfo.setWeChatAuthString("errorCode = " + r.getErrorCode() + ", errMsg = " + r.getInfo());
                        AccountException e = new AccountException(r);
                        if (callback != null) {
                            callback.onError(e.getErr(), buildErrorJsonString(e));
                        }
                    }
                }
            }

            @Override
            public void onError(AccountException e) {
                AccountLog.info(TAG, "getWeCarContract onError msg = " + e.getMessage());
                mDebugInfo.setWeChatAuthString("errorCode = " + e.getMessage());

                WeCarContract cachedWeCarContract = getWeCarContract(serviceType);
                AccountLog.info(TAG, "getWeCarContract cachedWeCarContract=" + cachedWeCarContract);

                if (cachedWeCarContract != null) {
                    if (callback != null) {
                        callback.onSuccess(cachedWeCarContract);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(e.getErr(), buildErrorJsonString(e));
                    }
                }
            }
        });
    }

    /**
     * Walks the contract map in its iteration order and stops at the first entry whose value
     * converts to a non-null WeCarContract. Returns null for a null or empty map.
     */
    private WeCarContract getDefaultSelectedContractAtWeCarAllStatus(CheckResponse r) {
        WeCarContract selectedContract = null;
        if (r.contractMap != null && !r.contractMap.isEmpty()) {
            for (Map.Entry<Integer, CheckResponse.Contract> entry : r.contractMap.entrySet()) {
                CheckResponse.Contract item = entry.getValue();
                if (item != null) {
                    selectedContract = item.toWeCarContract();
                }

                if (selectedContract != null) {
                    AccountLog.debug(TAG, entry.getKey() + " getDefaultSelectedContractAtWeCarAllStatus  selectedContract: " + selectedContract);
                    break;
                }
            }
        }
        return selectedContract;
    }

    /**
     * Synchronized, so pool-thread and worker-thread callers run login requests one at a time
     * against the same cache. It requires login type 0 and a non-empty wecar id; otherwise it
     * returns an error without sending a request. On first load, forceLogout is 1. On success, the
     * notify step compares against the old cached user before the cache is overwritten. On failure
     * it returns the old cached user, or an error if none is cached.
     */
    @NonNull
    @WorkerThread
    final synchronized RequestResult<LoginUser> doRequestTaiAccountInfo(String pkgName, int loginType, Map extra, RequestTriggerSource loginTriggerpoint) {
        AccountLog.info(TAG, "doRequestTaiAccountInfo  pkgName = " + pkgName + ", requestType =" + loginType + ", ext.size=" + (extra != null ? extra.size() : "null"));

        if (!isLoginTypeSupported(loginType)) {
            AccountLog.warn(TAG, "doRequestTaiAccountInfo requestType=" + loginType + ", not supported");
            return RequestResult.fromError(new AccountException(AccountErrorCodes.LOGIN_TYPE_NOT_SUPPORTED));
        }

        String wecarId = getWecarId();
        if (TextUtils.isEmpty(wecarId)) {
            return RequestResult.fromError(new AccountException(AccountErrorCodes.WECARID_EMPTY));
        }

        boolean isFirstLoadAccount = mCacheMgr.isFirstLoadAccount();
        AccountLog.info(TAG, "isFirstLoadAccount=" + isFirstLoadAccount);

        LoginUserParams params = new LoginUserParams(mContext);
        params.setForceLogout(isFirstLoadAccount ? 1 : 0);
        params.setPackageName(pkgName);
        params.setLoginType(loginType);
        params.setExt(extra);
        params.setTriggerPoint(loginTriggerpoint);

        JSONObject requestJson = params.buildJSONObject();
        LoginUser loginUser = mAccountNetUtils.requestLoginUser(requestJson);
        AccountLog.debug(TAG, "doRequestTaiAccountInfo loginUser=" + GsonUtils.toJson(loginUser));

        // Read before the response is handled, so it holds the user cached by the previous call.
        LoginUser oldLoginUser = mCacheMgr.getLoginUser();
        if (loginUser.isOk()) {
            // The first-load state ends only after a successful response, so a failure keeps
            // forceLogout at 1 for the next try.
            if (isFirstLoadAccount) {
                mCacheMgr.setAccountLoaded(true);
            }
            isGetLoginQRCodeSuccessOnce.set(true);
            // Must come before updateCachedLoginUserData, which would replace the old user that
            // this comparison needs.
            tryNotifyOnGetLoginUserOrQrCode(isFirstLoadAccount, oldLoginUser, loginUser);
            updateCachedLoginUserData(loginUser);

            return RequestResult.fromNet(loginUser);
        } else {
            AccountLog.info(TAG, "doRequestTaiAccountInfo not ok will read from cache. errCode=" + loginUser.getErrorCode() + ", info=" + loginUser.getInfo());
            if (oldLoginUser != null) {
                AccountLog.debug(TAG, "doRequestTaiAccountInfo " +
                        "cached loginUser json =" + GsonUtils.toJson(oldLoginUser)
                );

                return RequestResult.fromCache(oldLoginUser);
            }
        }

        return RequestResult.fromError(new AccountException(loginUser));
    }

    /**
     * Picks events from the old and new WX accounts, where valid means non-null with a non-empty
     * user id. Both valid and changed sends an update; only the new one valid sends a bind; only
     * the old one valid sends an unbind; neither valid may send an unbind with null. QR ticket
     * updates are sent only when no account is bound after the response.
     */
    private void tryNotifyOnGetLoginUserOrQrCode(boolean isFirstLoadAccount, @Nullable LoginUser oldLoginUser, @NonNull LoginUser loginUser) {
        TxAccount newTxAccount = loginUser.toTxAccount(getPackageName());
        TxAccount oldTxAccount = oldLoginUser != null ? oldLoginUser.toTxAccount(getPackageName()) : null;
        AccountLog.info(TAG, "tryNotifyOnGetLoginUserOrQrCode  isFirstLoadAccount=" + isFirstLoadAccount);
        AccountLog.debug(TAG, "tryNotifyOnGetLoginUserOrQrCode  oldTxAccount=" + oldTxAccount + ", newTxAccount=" + newTxAccount);

        if (isValidTxAccount(newTxAccount)) {
            if (isValidTxAccount(oldTxAccount)) {
                if (isWxAccountChange(oldTxAccount, newTxAccount)) {
                    AccountLog.debug(TAG, "tryNotifyOnGetLoginUserOrQrCode  will call notifyWXUpdate");
                    notifyWXUpdate(oldTxAccount, newTxAccount);
                }
            } else {
                AccountLog.debug(TAG, "tryNotifyOnGetLoginUserOrQrCode  will call notifyWXBind");
                notifyWXBind(newTxAccount);
            }
        } else {
            if (isValidTxAccount(oldTxAccount)) {
                AccountLog.debug(TAG, "tryNotifyOnGetLoginUserOrQrCode will call notifyWXUnBind");
                notifyWXUnBind(oldTxAccount);

                // After an unbind the ticket is reported whenever it is non-empty, even if it
                // equals the previous one.
                String ticket = loginUser.getCodeInfo() != null ? loginUser.getCodeInfo().getTicket() : null;
                if (!TextUtils.isEmpty(ticket)) {
                    AccountLog.debug(TAG, "tryNotifyOnGetLoginUserOrQrCode 1 will call notifyWXTicketUpdate");
                    notifyWXTicketUpdate(mOldLoginQRCodeTicket, ticket);
                    mOldLoginQRCodeTicket = ticket;
                }
            } else {
                // On first load, a response with no valid account but a current login user id
                // sends an unbind with null, because no old account exists to pass.
                if (isFirstLoadAccount && loginUser.getLoginStatus() != null
                        && !TextUtils.isEmpty(loginUser.getLoginStatus().getNowLoginUserId())) {
                    String nowLoginUserId = loginUser.getLoginStatus().getNowLoginUserId();
                    AccountLog.info(TAG, "tryNotifyOnGetLoginUserOrQrCode nowLoginUserId = " + nowLoginUserId);
                    notifyWXUnBind(null);
                }

                String ticket = loginUser.getCodeInfo() != null ? loginUser.getCodeInfo().getTicket() : null;
                // Repeats of the same ticket are suppressed here. The stored ticket then advances,
                // so the next event carries it as the old one.
                if (ticket != null && !ticket.equals(mOldLoginQRCodeTicket)) {
                    AccountLog.debug(TAG, "tryNotifyOnGetLoginUserOrQrCode 2 will call notifyWXTicketUpdate");
                    notifyWXTicketUpdate(mOldLoginQRCodeTicket, ticket);
                    mOldLoginQRCodeTicket = ticket;
                }
            }
        }
    }

    /**
     * An account counts as valid only with a non-empty user id.
     */
    boolean isValidTxAccount(TxAccount txAccount) {
        return !(txAccount == null || TextUtils.isEmpty(txAccount.getUserId()));
    }

    /**
     * Identical references mean no change, and exactly one null means a change. Otherwise a change
     * is a different nickname, a different avatar when the old avatar is non-empty, or a different
     * token-expired value. Example: an empty old avatar with a new avatar set is not a change by
     * itself.
     */
    boolean isWxAccountChange(TxAccount oldTxAccount, TxAccount newTxAccount) {
        if (oldTxAccount == newTxAccount) {
            return false;
        } else if (oldTxAccount == null || newTxAccount == null) {
            return true;
        } else {
            if (!newTxAccount.getNickName().equals(oldTxAccount.getNickName())) {
                return true;
            }
            if (!TextUtils.isEmpty(oldTxAccount.getAvatarUrl()) && !oldTxAccount.getAvatarUrl().equals(newTxAccount.getAvatarUrl())) {
                return true;
            }
            if (oldTxAccount.getTokenExpired() != newTxAccount.getTokenExpired()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the cached login user only when the given WX account has the same user id as the
     * cached WX account, and returns whether it did. Resetting the login flag makes the load loop
     * request the login user again.
     */
    @WorkerThread
    final boolean removeTXAccountInner(TxAccount txAccount) {
        if (txAccount == null || !txAccount.isWX()) {
            AccountLog.info(TAG, "removeTXAccount account is null or !isWX(). account=" + txAccount);
            return false;
        } else {
            boolean isTheSameUser = false;
            String targetDeleteUserId = txAccount != null ? txAccount.getUserId() : null;

            LoginUser cachedLoginUser = mCacheMgr.getLoginUser();
            TxAccount cacheTxAccount = cachedLoginUser != null ? cachedLoginUser.toTxAccount(getPackageName()) : null;
            AccountLog.info(TAG, "removeTXAccount" +
                    "  targetDeleteUserId=" + targetDeleteUserId +
                    ", savedTxAccount=" + cacheTxAccount
            );

            if (!TextUtils.isEmpty(targetDeleteUserId) && cacheTxAccount != null && cacheTxAccount.isWX() && targetDeleteUserId.equals(cacheTxAccount.getUserId())) {
                isTheSameUser = true;
            }

            if (isTheSameUser) {
                AccountLog.info(TAG, "removeTXAccount " +
                        " setWxAccount to null"
                );
                isGetLoginQRCodeSuccessOnce.set(false);
                updateCachedLoginUserData(null);
                return true;
            }
        }
        return false;
    }


    /**
     *
     * 通知Dialog窗口状态
     * @param dialogKey 窗口Key
     * @param dialogState  窗口状态
     */
    public void notifyAccountDialogState(String dialogKey, String dialogState) {
        mEventDispatcher.notifyAccountDialogState(dialogKey, dialogState);
    }

    /**
     * 获取错误信息
     **/
    @NonNull
    public String getErrorMsg(int bizCode, @Nullable String fallback) {
        // Looks up the biz code as a string key in the errorMsg config object; any lookup failure
        // is logged and ignored. The config text wins, then the fallback, then a generic message.
        // Example: bizCode 5 with no config entry and a null fallback gives "未知错误, bizCode=5".
        String errMsg = null;
        try {
            JSONObject jsonObject = mConfig.getConfig("errorMsg", JSONObject.class);
            errMsg = jsonObject.getString(String.valueOf(bizCode));
        } catch (Exception e) {
            AccountLog.exception(TAG, "getErrorMsg", e);
        }

        if (!TextUtils.isEmpty(errMsg)) {
            fallback = errMsg;
        }

        return TextUtils.isEmpty(fallback) ? "未知错误, bizCode=" + bizCode : fallback;
    }

    /*
     * 是否已经授权
     **/
    public boolean isTAIAuthOk() {
        // Depends only on a cached WeCarAccount with a non-empty id, not on the in-memory
        // registration flag that the log prints.
        WeCarAccount cachedWecarAccount = mCacheMgr.getWeCarAccount();
        boolean isAuthOk = cachedWecarAccount != null && !TextUtils.isEmpty(cachedWecarAccount.getWeCarId());
        AccountLog.debug(TAG, "isRegisterCarSuccessOnce=" + isRegisterCarSuccessOnce + ", isTAIAuthOk=" + isAuthOk);
        return isAuthOk;
    }

    /**
     * Keeps mLoginUser and the cached login user in step under the mPackageNames lock; null clears
     * both.
     */
    private void updateCachedLoginUserData(LoginUser loginUser) {
        synchronized (mPackageNames) {
            AccountLog.debug(TAG, "updateCachedWecarAccountData " +
                    "loginUser =" + loginUser
            );

            mLoginUser = loginUser;
            mCacheMgr.saveLoginUser(loginUser);
        }
    }

    /**
     * Keeps mWecarId, the cached WeCarAccount and the synchronizer's wecar id in step; null clears
     * all three.
     */
    private void updateCachedWecarAccountData(WeCarAccount weCarAccount) {
        AccountLog.debug(TAG, "updateCachedWecarAccountData " +
                "weCarAccount =" + weCarAccount
        );
        if (weCarAccount != null) {
            mWecarId = weCarAccount.getWeCarId();
            mCacheMgr.saveWeCarAccount(weCarAccount);
            mAccountSynchronizer.updateWecarId(mWecarId);
        } else {
            mWecarId = null;
            mCacheMgr.saveWeCarAccount((WeCarAccount) null);
            mAccountSynchronizer.updateWecarId(null);
        }
    }

    /**
     * Both the login request and logout accept only login type 0.
     */
    private boolean isLoginTypeSupported(int loginType) {
        return loginType == 0;
    }

    /**
     * 移除微信账户
     */
    public void removeTXAccount(final TxAccount txAccount) {
        // Removal and reload are queued on the same worker thread, so the reload runs after the
        // cached login user has been cleared.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                removeTXAccountInner(txAccount);
            }
        });

        loadWeCarAccountFromNetAsync(0);
    }

    /**
     * 移除车联网账户
     */
    public void removeWecarAccount() {
        AccountLog.info(TAG, "removeWecarAccount");
        // Clears the wecar and login state on the worker thread, then queues a fresh load. With
        // both flags reset, that load registers over the network again.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                removeWecarAccountInner();
            }
        });

        loadWeCarAccountFromNetAsync(0);
    }

    @WorkerThread
    private void removeWecarAccountInner() {
        // Resetting both flags turns off the cache shortcut in registerCarReally and restarts the
        // retry loop's login lookup.
        AccountLog.info(TAG, "removeWecarAccountInner");
        isGetLoginQRCodeSuccessOnce.set(false);
        isRegisterCarSuccessOnce.set(false);
        updateCachedWecarAccountData(null);
        updateCachedLoginUserData(null);
    }

    public void getTaiAccountInfo(final String packageName, final int loginType, final Map ext, final RequestTriggerSource loginTriggerpoint, final TaiAccountInfoCallback callback) {
        AccountLog.info(TAG, "getTaiAccountInfo ext=" + ext +
                "  pkgName = " + packageName +
                ", callback == null?" + (callback == null) +
                ", source=" + loginTriggerpoint);
        // Runs the login request on a high-priority pool thread rather than the worker thread; the
        // lock on doRequestTaiAccountInfo orders it against worker-thread requests. A success may
        // carry the cached user, which is serialized to JSON the same way.
        ThreadPool.runHighPriorityTask(new Runnable() {
            @Override
            public void run() {
                RequestResult<LoginUser> requestResult = doRequestTaiAccountInfo(packageName, loginType, ext, loginTriggerpoint);
                if (requestResult.isSuccess()) {
                    String jsonString = GsonUtils.toJson(requestResult.getData());
                    AccountLog.debug(TAG, "getTaiAccountInfo " +
                            "json =" + jsonString
                    );

                    if (callback != null) {
                        callback.onSuccess(jsonString);
                    }
                } else {
                    AccountException e = requestResult.getAccountException();
                    AccountLog.exception(TAG, "getTaiAccountInfo ", e);

                    if (callback != null) {
                        callback.onError(e.getErr(), buildErrorJsonString(e));
                    }
                }
            }
        });
    }

    /**
     * 打开登陆对话框
     *
     * @param triggerSource
     */
    public void openLoginDialog(TriggerSource triggerSource) {
        // Only records the trigger source that is later attached to bind, unbind and update
        // events.
        mTriggerSource = triggerSource;
    }

    /**
     * 刷新二维码
     * @param pkgName 包名
     * @param triggerSource  触发源, see {@link TriggerSource}
     * @param uiMode ui模式, see {@link UIMode}
     */
    public void openRefreshCodeDialog(String pkgName, TriggerSource triggerSource, UIMode uiMode) {
        showAccountDialog(pkgName, triggerSource, uiMode, true);
    }

    public void switchUIMode(UIMode uiMode) {
    }

    private void tryGetDeviceInfo() {
        AccountLog.debug(TAG, "tryGetDeviceInfo");
        // On failure, retries after CHANNEL_REFRESH_INTERVAL via MSG_GET_CHANNEL, replacing any
        // pending retry. On success the values go to onGetDeviceInfo.
        DeviceInfoManager.getInstance().getDeviceInfo(new DeviceInfoManager.DeviceInfoCallback() {

            @Override
            public void onDeviceInfoSuccess(String channel, String extra, String encryptString, String deviceId, String vin) {
                AccountLog.debug(TAG, "tryGetDeviceInfo " +
                        "mDeviceAdapter connect onSuccess"
                );

                onGetDeviceInfo(channel, encryptString, deviceId, vin);
            }

            @Override
            public void onDeviceInfoFailure(int errorCode, String msg) {
                AccountLog.info(TAG, "tryGetDeviceInfo " +
                        "mDeviceAdapter connect  onError errorCode = " + errorCode + ", msg=" + msg
                );

                mWorkHandler.removeMessages(MSG_GET_CHANNEL);
                mWorkHandler.sendEmptyMessageDelayed(MSG_GET_CHANNEL, CHANNEL_REFRESH_INTERVAL);
            }
        });
    }

    private void showAccountDialog(String packageName, TriggerSource triggerSource, UIMode uiMode, boolean isshow) {
        mTriggerSource = triggerSource;
    }

    /**
     * 刷新账户
     **/
    @Override
    public void refreshAccount() {
        AccountLog.debug(TAG, "refreshAccount");
        // Posted to the worker thread with the POLLING trigger. Failures are only logged, because
        // the timed task calls again after 60 s.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                RequestResult<LoginUser> requestResult = doRequestTaiAccountInfo(getPackageName(), mRequestType, null, RequestTriggerSource.POLLING);
                if (requestResult.isFailed()) {
                    AccountException e = requestResult.getAccountException();
                    AccountLog.exception(TAG, "refreshAccount getTaiAccountInfo error", e);
                }
            }
        });
    }

    @Nullable
    public WeCarAccount getWecarAccount() {
        // Merges the cached login user's WX account into the cached WeCarAccount before returning
        // it. Returns null when no wecar account is cached.
        WeCarAccount weCarAccount = mCacheMgr.getWeCarAccount();
        LoginUser cachedLoginUser = mCacheMgr.getLoginUser();
        if (weCarAccount != null && cachedLoginUser != null) {
            TxAccount txAccount = cachedLoginUser.toTxAccount(getPackageName());
            weCarAccount.setWxAccount(txAccount);
        }
        // Example: calls 0, 5 and 10 log, while calls 1 to 4 do not.
        if (mGetWeCarAccountLogCount++ % 5 == 0) {
            AccountLog.debug(TAG, "getWecarAccount final weCarAccount=" + weCarAccount);
        }
        return weCarAccount;
    }

    public void getWecarAccount(final String packageName, final RequestTriggerSource loginTriggerpoint, final WeCarAccountCallback callback) {
        // Registers, or reads the cache, then requests the login user for the given package. A
        // failed login still reports success with the wecar account alone. Network results are
        // cached before use.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                RequestResult<WeCarAccount> requestResult = registerCarReally(loginTriggerpoint);
                if (requestResult.isSuccess()) {
                    if (requestResult.isFromNet()) {
                        updateCachedWecarAccountData(requestResult.getData());
                    }

                    WeCarAccount weCarAccount = requestResult.getData();

                    RequestResult<LoginUser> requestResult2 = doRequestTaiAccountInfo(packageName, mRequestType, null, loginTriggerpoint);
                    if (requestResult2.isSuccess()) {
                        LoginUser loginUser = requestResult2.getData();
                        AccountLog.debug(TAG, "getWecarAccount weCarAccount=" + weCarAccount + ", loginUser=" + loginUser);
                        if (loginUser != null) {
                            weCarAccount.setWxAccount(loginUser.toTxAccount(getPackageName()));
                        }
                        AccountLog.debug(TAG, "getWecarAccount weCarAccount=" + weCarAccount);

                        if (callback != null) {
                            callback.onSuccess(weCarAccount);
                        }
                    } else {
                        AccountLog.debug(TAG, "getWecarAccount loginUserResult not success " +
                                " exception=" + requestResult2.getAccountException()
                        );

                        if (callback != null) {
                            callback.onSuccess(weCarAccount);
                        }
                    }
                } else {
                    AccountException e = requestResult.getAccountException();
                    AccountLog.exception(TAG, "getWecarAccount registerCarReally exception", e);
                    if (callback != null) {
                        callback.onError(e.getErr(), buildErrorJsonString(e));
                    }
                }
            }
        });
    }

    /**
     * Builds the error JSON with keys err, info, bizCode and errMsg; errMsg is resolved by
     * getErrorMsg with the exception message as fallback. If putting a key fails, the keys put
     * before it are kept.
     */
    public String buildErrorJsonString(AccountException e) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("err", e.getErr());
            jsonObject.put("info", e.getMessage());
            jsonObject.put("bizCode", e.getBizCode());
            jsonObject.put("errMsg", getErrorMsg(e.getBizCode(), e.getMessage()));
        } catch (JSONException jsonException) {
            AccountLog.exception(TAG, "buildErrorResult error", jsonException);
        }

        AccountLog.info(TAG, "buildErrorJsonString jsonObject=" + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Same layout as the exception overload, with the values taken from an AccountErrorCodes
     * entry.
     */
    public String buildErrorJsonString(AccountErrorCodes errorCodes) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("err", errorCodes.err);
            jsonObject.put("info", errorCodes.msg);
            jsonObject.put("bizCode", errorCodes.bizCode);
            jsonObject.put("errMsg", getErrorMsg(errorCodes.bizCode, errorCodes.msg));
        } catch (JSONException jsonException) {
            AccountLog.exception(TAG, "buildErrorResult error", jsonException);
        }

        AccountLog.info(TAG, "buildErrorJsonString jsonObject=" + jsonObject.toString());
        return jsonObject.toString();
    }

    private void onGetDeviceInfo(String channel, String encryptString, String deviceId, String vin) {
        // Stores the values first, even invalid ones, then validates them. An empty channel, or an
        // empty device id together with an empty VIN, shows a toast on the UI thread and retries
        // after 6 s without starting anything else. Example: a channel and a VIN with an empty
        // device id pass.
        mChannel = channel;
        AccountLog.debug(TAG, "onGetDeviceInfo now mChannel=" + mChannel);
        mEncryptString = encryptString;
        mDeviceId = deviceId;
        mVin = vin;

        AccountLog.info(TAG, "onGetDeviceInfo mChannel = " + mChannel + ", mDeviceId = " + mDeviceId + " mVin = " + mVin + ", mEncryptString=" + mEncryptString);

        String toastMsg = null;
        if (TextUtils.isEmpty(mChannel)) {
            toastMsg = "错误: 没有渠道号";
        } else if (TextUtils.isEmpty(mDeviceId) && TextUtils.isEmpty(mVin)) {
            toastMsg = "错误: 没有deviceId和vehicleId";
        }

        if (!TextUtils.isEmpty(toastMsg)) {
            // Replaces any pending retry, so only one MSG_GET_CHANNEL is queued.
            mWorkHandler.removeMessages(MSG_GET_CHANNEL);
            mWorkHandler.sendEmptyMessageDelayed(MSG_GET_CHANNEL, CHANNEL_REFRESH_INTERVAL);

            final String msg = toastMsg;
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(mContext, msg);
                }
            });
            return;
        }

        // The network identity is set before any request that the steps below start.
        TaaHttpRequest.setChannel(mChannel);
        TaaHttpRequest.setDeviceId(mDeviceId);
        TaaHttpRequest.setVehicleId(mVin);

        // Cached data is read first, so mWecarId holds the cached id when the load and the
        // synchronizer start.
        readCachedData();
        refreshContract();

        loadWeCarAccountFromNetAsync(0);
        tryStartTimedAccountTask();
        // Scheduled here and again from refreshContract's callback; removeCallbacks leaves only
        // one pending contract task.
        tryStartTimedContractTask(false);

        // Starts with the cached wecar id; later changes reach the synchronizer through
        // updateWecarId.
        mAccountSynchronizer.start(this, mContext, mAccountNetUtils, mCacheMgr, mWecarId);
    }

    /**
     * Queries all contracts with service type 0 and reschedules timedContractTaskRunnable from the
     * callback: the long delay on success, otherwise the short one while the call count allows.
     */
    private void refreshContract() {
        getWeCarContract(0, new WeCarContractCallback() {
            @Override
            public void onSuccess(@Nullable WeCarContract weCarContract) {
                tryStartTimedContractTask(true);
            }

            @Override
            public void onError(int err, String msg) {
                AccountLog.debug(TAG, "refreshContract code=" + err + ", msg=" + msg);
                tryStartTimedContractTask(false);
            }
        });
    }

    /**
     * Loads the cached login user and wecar id into memory and passes the id on to the
     * synchronizer.
     */
    private void readCachedData() {
        mLoginUser = mCacheMgr.getLoginUser();
        WeCarAccount weCarAccount = mCacheMgr.getWeCarAccount();
        mWecarId = weCarAccount != null ? weCarAccount.getWeCarId() : null;
        mAccountSynchronizer.updateWecarId(mWecarId);
        AccountLog.info(TAG, "readCachedData" +
                " mWecarId =" + mWecarId +
                ",mLoginUser=" + GsonUtils.toJson(mLoginUser) +
                ", weCarAccount=" + weCarAccount
        );
    }

    /**
     * Replaces any pending account task with one due in 60 s.
     */
    private void tryStartTimedAccountTask() {
        mWorkHandler.removeCallbacks(timedAccountTaskRunnable);
        mWorkHandler.postDelayed(timedAccountTaskRunnable, ACCOUNT_REFRESH_INTERVAL);
    }

    private void tryStartTimedContractTask(boolean refreshSuccess) {
        mWorkHandler.removeCallbacks(timedContractTaskRunnable);
        mWorkHandler.postDelayed(timedContractTaskRunnable, getRefreshContractDelay(refreshSuccess));
    }

    /**
     * Uploads the context, the wecar id and every collected package name; does nothing for an
     * empty id.
     */
    private void tryUploadAppInfo(String wecarId) {
        AccountLog.info(TAG, "tryUploadAppInfo " +
                "wecarId=" + wecarId +
                ", mPackageNames=" + mPackageNames
        );

        if (!TextUtils.isEmpty(wecarId)) {
            mCommonNetUtils.uploadAppInfo(mContext, wecarId, mPackageNames.toArray(new String[0]));
        }
    }

    /**
     * 微信登录二维码刷新定时任务runnable
     **/
    private Runnable timedAccountTaskRunnable = new Runnable() {
        @Override
        public void run() {
            // Posts the refresh job and reschedules itself straight away, so refreshing repeats
            // every 60 s whatever the results.
            AccountLog.debug(TAG, "timedTaskRunnable begin");
            refreshAccount();
            tryStartTimedAccountTask();
        }
    };

    /**
     * Does not reschedule itself; the callback of refreshContract posts the next run.
     */
    private Runnable timedContractTaskRunnable = new Runnable() {
        @Override
        public void run() {
            AccountLog.debug(TAG, "timedTaskRunnable begin");
            refreshContract();
        }
    };

    public String getEncryptString() {
        return mEncryptString;
    }

    /**
     * Reads the in-memory login user, which is null before readCachedData fills it and after the
     * user is removed.
     */
    public String getTxAccountUserId() {
        if (mLoginUser != null && mLoginUser.getUserInfo() != null) {
            return mLoginUser.getUserInfo().getUserid();
        }
        return null;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getWecarId() {
        return mWecarId;
    }

    public String getContextPackageName() {
        return mContext.getPackageName();
    }

    /**
     * Builds the auth QR params from the current WX user id, possibly null, and the package name,
     * then returns the synchronous response. The overload below sends the same params but delivers
     * the result through a callback.
     */
    public RefreshAccessCode tryGetAuthQrCode(String pkgName) {
        String userId = getTxAccountUserId();
        AccountLog.debug(TAG, "tryGetAuthQrCode" +
                " userId=" + userId +
                ", pkgName=" + pkgName
        );

        AuthQRCodeParams params = new AuthQRCodeParams(mContext);
        params.setUserId(userId);
        params.setPackageName(pkgName);

        JSONObject jsonObject = params.buildJSONObject();
        return mAccountNetUtils.requestAuthQrCodeSync(jsonObject);
    }

    public void tryGetAuthQrCode(String pkgName, AuthQrCodeCallback<RefreshAccessCode> callback) {
        String userId = getTxAccountUserId();
        AccountLog.debug(TAG, "tryGetAuthQrCode" +
                " userId=" + userId +
                ", pkgName=" + pkgName
        );

        AuthQRCodeParams params = new AuthQRCodeParams(mContext);
        params.setUserId(userId);
        params.setPackageName(pkgName);

        JSONObject jsonObject = params.buildJSONObject();
        mAccountNetUtils.requestAuthQrCode(jsonObject, callback);
    }

    /**
     * 解除授权 微信账号
     *
     * @param loginType
     * @param ext        扩展信息，备用字段（默认传null）
     * @param pkgName
     * @param wecarId
     * @param userId
     * @param callback
     */
    public void tryLogout(final int loginType, Map ext, final String pkgName, @Nullable String wecarId, @Nullable String userId, final RequestTriggerSource triggerSource, final LogoutCallback<BaseModel> callback) {
        // Checks run in order: login type 0, a wecar id from the argument or the current one, then
        // a user id from the argument or the current WX user; each failure reports its error code
        // and stops. The request always uses the USER trigger point, while the given trigger
        // source is used for the follow-up login request. LOGOUT_CAR_USER_NOT_LOGIN is treated as
        // success, with its code reset to 0.
        int appType = TAESAppInfoHelper.getAppTypeByPkgName(pkgName);
        AccountLog.info(TAG, "tryLogout " +
                "requestType=" + loginType +
                ",packageName=" + pkgName +
                "appType="   + appType +
                ",wecarid="  + wecarId +
                ", userid= " + userId
        );

        if (!isLoginTypeSupported(loginType)) {
            AccountErrorCodes errorCodes = AccountErrorCodes.LOGIN_TYPE_NOT_SUPPORTED;
            if (callback != null) {
                callback.onError(errorCodes.err, buildErrorJsonString(errorCodes));
            }
            return;
        }

        if (TextUtils.isEmpty(wecarId)) {
            wecarId = getWecarId();
        }

        AccountLog.info(TAG, "tryLogout " +
                "wecarid =" + wecarId
        );

        if (TextUtils.isEmpty(wecarId)) {
            AccountErrorCodes errorCodes = AccountErrorCodes.WECARID_EMPTY;
            if (callback != null) {
                callback.onError(errorCodes.err, buildErrorJsonString(errorCodes));
            }
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            userId = getTxAccountUserId();
        }

        AccountLog.info(TAG, "tryLogout " +
                "userid =" + userId
        );

        if (TextUtils.isEmpty(userId)) {
            AccountErrorCodes errorCodes = AccountErrorCodes.WX_USERID_EMPTY;
            if (callback != null) {
                callback.onError(errorCodes.err, buildErrorJsonString(errorCodes));
            }
            return;
        }

        LogoutParams params = new LogoutParams(mContext);
        params.setPackageName(pkgName);
        params.setTriggerPoint(RequestTriggerSource.USER);
        params.setWecarId(wecarId);
        params.setUserId(userId);
        params.setExt(ext);
        params.setOtherDeviceIds(mDeviceIds);
        final String userIdFinal = userId;
        mAccountNetUtils.logout(params.buildJSONObject(), new AuthQrCodeCallback<BaseModel>() {
            @Override
            public void onResult(BaseModel r) {
                AccountLog.info(TAG, "tryLogout" +
                        " response=" + GsonUtils.toJson(r)
                );

                if (r.isOk() || r.errorCode == AccountErrorCodes.LOGOUT_CAR_USER_NOT_LOGIN.err) {
                    if (r.errorCode == AccountErrorCodes.LOGOUT_CAR_USER_NOT_LOGIN.err) {
                        r.setErrorCode(0);
                    }

                    AccountLog.info(TAG, "tryLogout " +
                            "getTxAccountUserId()=" + getTxAccountUserId() +
                            ", userId=" + userIdFinal +
                            ", mLoginUser=" + mLoginUser
                    );

                    // Clears the cache and sends an unbind only when the logged-out user is the
                    // cached one and the removal actually happened. Logging out a different user
                    // leaves the cache alone.
                    TxAccount cacheTxAccount = mLoginUser != null ? mLoginUser.toTxAccount(getPackageName()) : null;
                    if (cacheTxAccount != null && userIdFinal.equals(cacheTxAccount.getUserId())) {
                        AccountLog.debug(TAG, "tryLogout " +
                                " update all cache."
                        );

                        if (removeTXAccountInner(cacheTxAccount)) {
                            notifyWXUnBind(cacheTxAccount);
                        }
                    }

                    // Re-requests the login user on the worker thread, so the resulting QR ticket
                    // or remaining account is reported through the usual notify step.
                    mWorkHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            RequestResult<LoginUser> requestResult = doRequestTaiAccountInfo(pkgName, mRequestType, null, triggerSource);
                            if (requestResult.isFailed()) {
                                AccountException e = requestResult.getAccountException();
                                AccountLog.exception(TAG, "refreshAccount getTaiAccountInfo error", e);
                            }
                        }
                    });

                    if (callback != null) {
                        callback.onSuccess(r);
                    }
                } else {
                    AccountException e = new AccountException(r);
                    if (callback != null) {
                        callback.onError(r.errorCode, buildErrorJsonString(e));
                    }
                }
            }

            @Override
            public void onError(AccountException e) {
                AccountLog.info(TAG, "tryLogout" +
                        " error code=" + e.getErr() +
                        ", msg=" + e.getMessage()
                );

                if (callback != null) {
                    callback.onError(e.getErr(), buildErrorJsonString(e));
                }
            }
        });
    }

    public TriggerSource getLoginTriggerSource() {
        return mTriggerSource;
    }

    public void clearLoginTriggerSource() {
        mTriggerSource = null;
    }

    /**
     * Clears the trigger source, so later bind, unbind and update events carry none.
     */
    public void disMissDialog() {
        AccountLog.info(TAG, "disMissDialog mTriggerSource: " + (mTriggerSource != null ? mTriggerSource.name() : null));
        clearLoginTriggerSource();
    }

    // =====eventDispatcher======
    private void notifyAuthResult(final boolean success) {
        AccountLog.debug(TAG, "mEventDispatcher notifyAuthResult hasAuth=" + success);
        mEventDispatcher.notifyAuthResult(success);
    }

    /**
     * Stamps the current trigger source on the account before dispatching; a null account is
     * dispatched unchanged.
     */
    private void notifyWXBind(TxAccount newTxAccount) {
        TriggerSource loginTriggerSource = getLoginTriggerSource();
        AccountLog.debug(TAG, "mEventDispatcher notifyWXBind" +
                " txAccount=" + newTxAccount +
                ",triggerSource=" + loginTriggerSource
        );

        if (newTxAccount != null) {
            newTxAccount.setTriggerSource(loginTriggerSource);
        }
        mEventDispatcher.notifyWXBind(newTxAccount);
    }

    /**
     * Also called from tryLogout after a confirmed removal. A null account, as sent on first load,
     * gets no trigger source.
     */
    final void notifyWXUnBind(TxAccount oldTxAccount) {
        TriggerSource loginTriggerSource = getLoginTriggerSource();
        AccountLog.debug(TAG, "mEventDispatcher notifyWXUnBind" +
                " txAccount=" + oldTxAccount +
                ", triggerSource=" + loginTriggerSource
        );

        if (oldTxAccount != null) {
            oldTxAccount.setTriggerSource(loginTriggerSource);
        }
        mEventDispatcher.notifyWXUnBind(oldTxAccount);
    }

    private void notifyWecarIdChanged(WeCarAccount oldWeCarAccount, WeCarAccount newWeCarAccount) {
        AccountLog.debug(TAG, "mEventDispatcher notifyWecarIdChanged" +
                " oldWecar=" + oldWeCarAccount +
                ", newWecar=" + newWeCarAccount
        );
        mEventDispatcher.notifyWecarIdChanged(oldWeCarAccount, newWeCarAccount);
    }

    private void notifyWecarIdRegistered(WeCarAccount newWeCarAccount) {
        AccountLog.debug(TAG, "mEventDispatcher notifyWecarIdRegistered" +
                " newWecar=" + newWeCarAccount
        );
        mEventDispatcher.notifyWecarIdRegistered(newWeCarAccount);
    }

    /**
     * Only the new account gets the trigger source.
     */
    private void notifyWXUpdate(TxAccount oldTxAccount, TxAccount newTxAccount) {
        TriggerSource loginTriggerSource = getLoginTriggerSource();
        AccountLog.debug(TAG, "mEventDispatcher notifyWXUpdate" +
                " oldTxAccount=" + oldTxAccount +
                ", newTxAccount=" + newTxAccount +
                ", triggerSource=" + loginTriggerSource
        );

        if (newTxAccount != null) {
            newTxAccount.setTriggerSource(loginTriggerSource);
        }
        mEventDispatcher.notifyWXUpdate(oldTxAccount, newTxAccount);
    }

    private void notifyWXTicketUpdate(String oldTicket, String newTicket) {
        AccountLog.debug(TAG, "mEventDispatcher notifyWXTicketUpdate" +
                " oldUrl=" + oldTicket +
                ", newUrl=" + newTicket
        );
        mEventDispatcher.notifyWXTicketUpdate(oldTicket, newTicket);
    }

    @Override
    public void onRenewalLoginSuccess() {
        // Renewal runs on the worker thread, queued behind any pending jobs.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                renewal();
            }
        });
    }

    @Override
    public void onCodeScan() {
        mEventDispatcher.notifyCodeScan();
    }

    @Override
    public void onLoginError() {
        mEventDispatcher.notifyLoginError();
    }

    //续期
    private void renewal() {
        // Re-requests the login user with the POLLING trigger and logs where the result came from.
        // The renewal event is sent whether or not the request failed.
        RequestResult<LoginUser> requestResult = doRequestTaiAccountInfo(getPackageName(), mRequestType, null, RequestTriggerSource.POLLING);
        if (requestResult.isFailed()) {
            AccountException e = requestResult.getAccountException();
            AccountLog.exception(TAG, "renewal isFailed refreshAccount getTaiAccountInfo error", e);
        } else if (requestResult.isFromCache()) {
            AccountException e = requestResult.getAccountException();
            AccountLog.exception(TAG, "renewal isFromCache", e);
        } else if (requestResult.isFromNet()) {
            AccountLog.debug(TAG, "renewal isFromNet");
        }
        mEventDispatcher.notifyRenewal();
    }

    /**
     * Reads only the cache that getWeCarContract's full queries fill; null when nothing is cached
     * for that type.
     */
    public WeCarContract getWeCarContract(int requestServiceType) {
        return mCacheMgr.getWeCarContract(requestServiceType);
    }

    public int getLinkStatus() {
        return mAccountSynchronizer.getLinkStatus();
    }

    public DebugInfo getDebugInfo() {
        // Updates the shared mDebugInfo in place with the current login user, environment,
        // channel, device id and VIN, then returns that same object.
        DebugInfo debug = mDebugInfo;
        debug.setUserAccount(GsonUtils.toJson(mCacheMgr.getLoginUser()));
        debug.setAccountEnv(getAccountRequestDebugInfo());
        debug.setPalChannel(getChannel());
        debug.setPalStatus(TAESPalHelper.getInstance().isPalAvailable());
        debug.setPalVersion(PALServiceManager.getLocalVersion());
        debug.setPalDeviceId(getDeviceId());
        debug.setPalVin(getVin());
        return debug;
    }

    /**
     * 获取当前请求环境, 用于调试信息中的环境信息字段
     * @return
     */
    private String getAccountRequestDebugInfo() {
        // Example: env 1 gives 测试环境, and an unlisted value such as 7 is returned as its digits.
        int requestEnv = CommonAccountRequest.getRequestEnv();
        String result;
        switch (requestEnv) {
            case 0:
                result = "正式环境";
                break;
            case 1:
                result = "测试环境";
                break;
            case 2:
                result = "灰度环境";
                break;
            default:
                result = String.valueOf(requestEnv);
        }

        return result;
    }
}
