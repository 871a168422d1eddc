/*
 * Connects the app to TAES cloud tasks and push messages. init sets up CloudTaskManager with the
 * VIN and a device id, then registers one listener per first-level command (CMD_LOG, CMD_INFO,
 * CMD_COM) that switches on the sub-command. Last, it asks for the cloud-task client to start once
 * the DeviceInfo component loads. Log upload, net ping and cloud start all wait for DeviceInfo and
 * then read the vehicle account through the Account API, doing nothing if it is unavailable.
 * registerPushDispatchListener separately binds to the Push host package, forwards messages to a
 * caller callback and tracks the link status.
 */
package cn.zenrevik.kwmusiccar.push;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.qq.tacs.svc.cloudtask.pojo.log.LogUpload;
import com.qq.tacs.svc.cloudtask.pojo.net.NetPing;
import com.tencent.taes.cloudres.cloudtask.CloudTaskManager;
import com.tencent.taes.cloudres.cloudtask.Task;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.inforeport.InfoReport;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.nettest.NetTest;
import com.tencent.taes.nettest.NetTestUtil;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.task.UIHandler;
import com.tencent.taeslog.TaesLog;
import com.tencent.taeslog.UploadConfig;
import com.tencent.taespushclient.TaesPushClient;
import com.tencent.taespushclient.d_2;
import com.tencent.taespushclient.e_2;

public class PushManager {
    /**
     * Push connection state: set from the push client when the Push component loads, then
     * overwritten by each connection-state change.
     */
    private volatile int linkStatus;

    /**
     * 加载需要的Module
     */

    private void startCloudTask() {
        // Fires once DeviceInfo has loaded, and only then is the Account API queried. wxName stays
        // null when the account has no TxAccount, and null is passed on to start.
        TAESFrameworkManager.getInstance().registerCompLoadListener("DeviceInfo", new TAESCommonListener() {
            @Override
            public void onSuccess() {
                String wxName = null, weCarId, channel;
                APIResult<IAccountApi> result = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
                if (result != null && result.isSuccess() && result.data != null && result.data.getWeCarAccount() != null) {
                    weCarId = result.data.getWeCarAccount().getWeCarId();
                    channel = result.data.getWeCarAccount().getChannel();
                    TxAccount info = result.data.getWeCarAccount().getWxAccount();
                    if (info != null) {
                        wxName = info.getUserId();
                    }
                    Logger2.i("PushManager", "TAESCommonListener onSuccess, weCarId = " + weCarId);
                    // If the account check above fails, the client is not started and nothing is
                    // logged.
                    CloudTaskManager.INSTANCE.start(weCarId, channel, wxName);
                }

            }

            @Override
            public void onFail(int i, String s) {
                Logger2.i("PushManager", "TAESCommonListener onFail errorCode:" + i + " msg:" + s);

            }
        });
    }

    /**
     * Private constructor: the only instance is SingletonHolder.instance.
     */
    private PushManager() {

    }

    public static PushManager getInstance() {
        return SingletonHolder.instance;
    }

    private void runNetPing(Task task) {
        // The task JSON is parsed before waiting on DeviceInfo and captured by the listener, so
        // the ping runs only once account data is available.
        NetPing netPing = GsonUtils.fromJson(task.getTaskJson(), NetPing.class);
        Logger2.d("PushManager", "onReceive\n" + GsonUtils.toJson(netPing));
        TAESFrameworkManager.getInstance().registerCompLoadListener("DeviceInfo", new TAESCommonListener() {
            @Override
            public void onSuccess() {
                String wxName = null, weCarId, channel;
                APIResult<IAccountApi> result = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
                if (result != null && result.isSuccess() && result.data != null && result.data.getWeCarAccount() != null) {
                    weCarId = result.data.getWeCarAccount().getWeCarId();
                    channel = result.data.getWeCarAccount().getChannel();
                    TxAccount info = result.data.getWeCarAccount().getWxAccount();
                    if (info != null) {
                        wxName = info.getUserId();
                    }
                    // Builds the probe from the task's URL list, the task id and the vehicle,
                    // user, app and package identity gathered here, then NetTestUtil runs it.
                    NetTest netTest = new NetTest();
                    netTest.setUrlList(netPing.getUrlList());
                    netTest.setTaskId(task.getTaskId());
                    netTest.setWecarId(weCarId);
                    netTest.setUserId(wxName);
                    netTest.setChannel(channel);
                    netTest.setVin(TAESPalHelper.getInstance().getVin());
                    netTest.setAppVer(PackageUtils.getAppVersionName(ApplicationHelper.getContext()));
                    netTest.setPackageName(ApplicationHelper.getContext().getPackageName());
                    new NetTestUtil().start(netTest);
                }
            }

            @Override
            public void onFail(int i, String s) {
                Logger2.i("PushManager", "TAESCommonListener onFail errorCode:" + i + " msg:" + s);

            }
        });
    }

    private void restartApp() {
        Logger2.d("PushManager", "onReceive: SUBCMD_RESTART_APP");
        // The reboot runs 3000 ms later on a UI handler, not inside the push listener call.
        new UIHandler().postDelayed(() -> ApplicationHelper.rebootApp(), 3000);
    }

    private void reportVersionAcct(Task task) {
        Logger2.d("PushManager", "onReceive: SUBCMD_UPLOAD_VERSION_ACCT");
        // Reports a fixed app name with the task id and needs no account lookup, unlike the other
        // handlers.
        InfoReport infoReport = new InfoReport();
        infoReport.setAppName("爱趣听");
        infoReport.setTaskId(task.getTaskId());
        infoReport.report();
    }

    private void uploadLog(Context context, Task task) {
        LogUpload logUpload = GsonUtils.fromJson(task.getTaskJson(), LogUpload.class);
        TAESFrameworkManager.getInstance().registerCompLoadListener("DeviceInfo", new TAESCommonListener() {
            @Override
            public void onSuccess() {
                String wxName = null, weCarId, channel, deviceId;
                APIResult<IAccountApi> result = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
                // Unlike the other two DeviceInfo listeners, this one returns early, with the same
                // effect: no account means no upload.
                if (result == null || !result.isSuccess() || result.data == null || result.data.getWeCarAccount() == null) {
                    return;
                }
                weCarId = result.data.getWeCarAccount().getWeCarId();
                channel = result.data.getWeCarAccount().getChannel();
                TxAccount info = result.data.getWeCarAccount().getWxAccount();
                if (info != null) {
                    wxName = info.getUserId();
                }
                // An empty device id falls back to the VIN, the same rule init uses for
                // CloudTaskManager.
                deviceId = TAESPalHelper.getInstance().getDeviceId();
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = TAESPalHelper.getInstance().getVin();
                }
                UploadConfig config = new UploadConfig(weCarId, channel, deviceId);
                config.setUserId(wxName);
                config.setTaskId(task.getTaskId());
                config.setAppName("爱趣听");
                config.setPkgName(ContextHolder.getContext().getPackageName());
                config.setAppVer(PackageUtils.getAppVersionName(ContextHolder.getContext()));
                // The start and end times come from the LogUpload parsed from the task JSON before
                // the wait.
                config.setTime(logUpload.getStartTime(), logUpload.getEndTime());
                TaesLog.upload(context, config);

            }

            @Override
            public void onFail(int i, String s) {
                Logger2.i("PushManager", "TAESCommonListener onFail errorCode:" + i + " msg:" + s);
            }
        });
    }

    /**
     * Holder idiom: class initialization creates PushManager once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final PushManager instance = new PushManager();
    }

    public void init(Context context) {
        Logger2.d("PushManager", "init");
        CloudTaskManager.INSTANCE.init(context);
        String vin = TAESPalHelper.getInstance().getVin();
        // A null VIN becomes an empty string so setVin never gets null. The device id falls back
        // to this value when it is empty.
        if (vin == null) {
            vin = "";
        }
        CloudTaskManager.INSTANCE.setVin(vin);
        String deviceId = TAESPalHelper.getInstance().getDeviceId();
        CloudTaskManager.INSTANCE.setDeviceId(TextUtils.isEmpty(deviceId) ? vin : deviceId);

        /**
         * 每一类任务做成一个回调，按一级命令字注册：
         * CMD_XXX(一级命令字：LOG, INFO, COM)
         * SUBCMD_XXX(二级命令字：SUBCMD_UPLOAD_LOG)
         * 一级命令标识分类，二级具体任务标识
         */
        CloudTaskManager.INSTANCE.registerPushListener("CMD_LOG", task -> {
            Logger2.d("PushManager", "onReceive\n" + task.getTaskJson());
            // Sub-commands with no matching case are ignored.
            String subCmd = task.getCmdInfo().getSubCmd();
            switch (subCmd) {
                case "SUBCMD_UPLOAD_LOG":
                    /**
                     *日志上传接口
                     */
                    uploadLog(context, task);
                    break;
            }
        });

        // CMD_INFO has one sub-command, the version and account report; any other is ignored.
        CloudTaskManager.INSTANCE.registerPushListener("CMD_INFO", task -> {
            String subCmd = task.getCmdInfo().getSubCmd();
            switch (subCmd) {
                case "SUBCMD_UPLOAD_VERSION_ACCT":
                    /**
                     *版本及账号信息上报接口
                     */
                    reportVersionAcct(task);
                    break;
            }
        });

        // CMD_COM dispatches to the app restart or the network probe, and unknown sub-commands are
        // ignored.
        CloudTaskManager.INSTANCE.registerPushListener("CMD_COM", task -> {
            String subCmd = task.getCmdInfo().getSubCmd();
            switch (subCmd) {
                case "SUBCMD_RESTART_APP":
                    /**
                     *主动重启APP接口
                     */
                    restartApp();
                    break;
                case "SUBCMD_NET_PING":
                    /**
                     *网络探测接口
                     */
                    runNetPing(task);
                    break;
            }
        });
        // Called after all three listeners are registered. The cloud-task client itself starts
        // only when DeviceInfo loads.
        startCloudTask();
    }

    /**
     * 消息推送初始化监听
     *
     * @param context  context
     * @param callback 回调
     */
    public void registerPushDispatchListener(final Context context, final PushMessageCallback callback) {
        Logger2.i("PushManager", "initPushDispatchListener");
        TAESFrameworkManager.getInstance().registerCompLoadListener("Push", new TAESCommonListener() {
            @Override
            public void onSuccess() {

                // The Push component runs in a host package. When none is reported, there is
                // nothing to bind and this listener stays registered.
                String pushHostPkg = TAESFrameworkManager.getInstance().getModuleHostPkgName("Push");
                Logger2.i("PushManager", "SceneLifeCycle.onLoadLocalCompsComplete: pushHostPkg = " + pushHostPkg);

                if (TextUtils.isEmpty(pushHostPkg)) {
                    return;
                }

                // Passes the context, the host package and the dispatch service name to the push
                // client. The e_2 listener below forwards each message to callback after logging
                // it with this app's package name.
                TaesPushClient.c().a(context, pushHostPkg, "com.tencent.taes.push.PushDispatchService");
                //添加消息监听。
                TaesPushClient.c().a(new e_2() {
                    @Override
                    public void onMessageReceived(String message) {
                        Logger2.i("PushManager", "registerPushDispatchListener onMessageReceived pkgName: " + context.getPackageName() + " msg = " + message);
                        callback.onMessageReceived(message);
                    }
                });
                // Removes itself after the first successful setup, so a later Push load event does
                // not add a second message listener.
                TAESFrameworkManager.getInstance().unregisterCompLoadListener("Push", this);

                // linkStatus starts from the int returned here, and the d_2 listener below
                // overwrites it with each state passed to onPushConnectionStateChanged.
                linkStatus = TaesPushClient.c().a();
                Logger2.i("PushManager", "initPushDispatchListener  mLinkStatus = " + linkStatus);
                TaesPushClient.c().a(new d_2() {
                    @Override
                    public void onPushConnectionStateChanged(int state) {
                        linkStatus = state;
                        Logger2.i("PushManager", "initPushDispatchListener  onPushConnectionStateChanged = " + linkStatus);
                    }
                });
            }

            @Override
            public void onFail(int i, String s) {
                Logger2.i("PushManager", "initPushDispatchListener:onFail:" + i + " msg = " + s);
            }
        });
    }
}
