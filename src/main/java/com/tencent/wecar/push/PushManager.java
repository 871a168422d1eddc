/*
 * Handles remote commands pushed through the cloud task manager. init reads the app label and
 * waits for the Account component to load. It then keeps the account API and starts the cloud
 * task, registering one listener per command type. Each listener dispatches on the sub-command to
 * upload logs for a time window, report SDK versions, probe network URLs or restart the app after
 * a delay. Log upload and network probing return without action until the account API is set.
 */
package com.tencent.wecar.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.qq.tacs.svc.cloudtask.pojo.log.LogSwitch;
import com.qq.tacs.svc.cloudtask.pojo.log.LogUpload;
import com.qq.tacs.svc.cloudtask.pojo.net.NetPing;
import com.tencent.taes.cloudres.cloudtask.CloudTaskManager;
import com.tencent.taes.cloudres.cloudtask.IPushListener;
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
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.task.UIHandler;
import com.tencent.taeslog.TaesLog;
import com.tencent.taeslog.UploadConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    private TaesLog log = TaesLog.getLog("BaseFramework", "CloudCmd");
    /**
     * Null until the Account component loads in init; uploadLog and startNetTest do nothing while
     * it is null.
     */
    private IAccountApi accountApi;
    private String appName;
    /**
     * Copied into the SDK report after the fixed keys, so an entry named BusinessSDK or taaHttp
     * overwrites that value.
     */
    private HashMap<String, String> extraInfo = new HashMap<>();

    // 重启app
    private void restartApp() {
        // A new handler per call: rebootApp runs 3000 ms later, and repeated restart commands each
        // schedule their own reboot.
        UIHandler handler = new UIHandler();
        Runnable runnable = () -> {
            ApplicationHelper.rebootApp();
        };
        handler.postDelayed(runnable, 3000);
    }

    /**
     * Resolves the package's label resource. Any exception is caught and null returned, for
     * example when labelRes is 0 because the label is not a resource, and that null becomes
     * appName.
     */
    public static synchronized String getAppLabel(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取日志上传的信息，进行上传。start local time, end local time, appName, appVer, pkgName
    private void uploadLog(String taskId, LogUpload logUpload) {
        // Skips the upload silently when the account API or the car account is not available yet.
        if (accountApi == null) {
            return;
        }
        WeCarAccount carAccount = accountApi.getWeCarAccount();
        if (carAccount == null) {
            return;
        }
        String weCarId = carAccount.getWeCarId();
        String channel = carAccount.getChannel();
        TxAccount txAccount = carAccount.getWxAccount();
        String deviceId = TAESPalHelper.getInstance().getDeviceId();

        // Without a TxAccount the userId stays null, while weCarId, channel and device id are
        // still set.
        String userId = null;
        if (txAccount != null) {
            userId = txAccount.getUserId();
        }
        UploadConfig uploadConfig = new UploadConfig(weCarId, channel, deviceId);
        uploadConfig.setUserId(userId);
        uploadConfig.setTaskId(taskId);
        uploadConfig.setAppName(appName);
        uploadConfig.setPkgName(ContextHolder.getContext().getPackageName());
        uploadConfig.setAppVer(PackageUtils.getAppVersionName(ContextHolder.getContext()));
        // Limits the upload to the start and end times carried in the push command.
        uploadConfig.setTime(logUpload.getStartTime(), logUpload.getEndTime());

        TaesLog.upload(ApplicationHelper.getContext(), uploadConfig);
    }

    private void reportSdkInfo(String taskId) {
        InfoReport report = new InfoReport();
        Context context = ContextHolder.getContext();
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        JSONObject sdkInfo = new JSONObject();

        // Only JSONException is caught here; a missing string resource makes getIdentifier return
        // 0, and getString then throws Resources.NotFoundException out of this method.
        try {
            // 获取上述框架层版本信息
            String businessSdkVer = resources.getString(resources.getIdentifier("tmapautoBusinesssdk", "string", packageName));
            sdkInfo.put("BusinessSDK", businessSdkVer);
            sdkInfo.put("taaHttp", context.getString(resources.getIdentifier("taaHttpVersion", "string", packageName)));

            for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                sdkInfo.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent even after a JSONException, with whatever keys were put before it.
        report.put("SDK", sdkInfo);
        report.setAppName(appName);
        report.setTaskId(taskId);
        report.report();
    }

    private void startNetTest(String taskId, NetPing netPing) {
        if (accountApi == null) {
            return;
        }
        WeCarAccount carAccount = accountApi.getWeCarAccount();
        if (carAccount == null) {
            return;
        }
        String weCarId = carAccount.getWeCarId();
        String channel = carAccount.getChannel();
        TxAccount txAccount = carAccount.getWxAccount();
        String deviceId = TAESPalHelper.getInstance().getDeviceId();

        String userId = null;
        if (txAccount != null) {
            userId = txAccount.getUserId();
        }
        NetTest netTest = new NetTest();

        // Probes the URLs from the push command, tagged with the task id, account fields, VIN, app
        // version and package name.
        netTest.setUrlList(netPing.getUrlList());
        netTest.setTaskId(taskId);
        netTest.setWecarId(weCarId);
        netTest.setUserId(userId);
        netTest.setChannel(channel);
        netTest.setVin(TAESPalHelper.getInstance().getVin());
        netTest.setAppVer(PackageUtils.getAppVersionName(ApplicationHelper.getContext()));
        netTest.setPackageName(ApplicationHelper.getContext().getPackageName());
        NetTestUtil netTestUtil = new NetTestUtil();
        netTestUtil.start(netTest);
    }

    /**
     * Holder class, so the singleton is created once by class initialization on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static PushManager instance = new PushManager();
    }

    public static PushManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Only registers a listener; the cloud task starts later, when the Account component reports
     * it has loaded.
     */
    public void init(Context context) {
        log.d("PushManager", "init");
        appName = getAppLabel(context);
        TAESFrameworkManager.getInstance().registerCompLoadListener("Account", new TAESCommonListener() {
            @Override
            public void onFail(int errorCode, String msg) {
                log.e("PushManager", "TAESCommonListener onFail errorCode:" + errorCode + " msg:" + msg);
            }

            @Override
            public void onSuccess() {
                APIResult result = TAESFrameworkManager.getInstance()
                        .getApi("Account", IAccountApi.class, null);
                // Both the result and its data must be present; otherwise nothing more happens and
                // accountApi stays null.
                if (null != result && result.isSuccess() && result.data != null) {
                    accountApi = (IAccountApi) result.data;
                    WeCarAccount weCarAccount = accountApi.getWeCarAccount();
                    // Without a WeCarAccount the cloud task is not started, although accountApi is
                    // already set.
                    if (null != weCarAccount) {
                        String weCarId = weCarAccount.getWeCarId();
                        String channel = weCarAccount.getChannel();
                        String userId = null;
                        TxAccount txAccount = weCarAccount.getWxAccount();
                        if (txAccount != null) {
                            userId = txAccount.getUserId();
                        }
                        log.e("PushManager", "TAESCommonListener onSuccess, weCarId = " + weCarId);
                        startCloudTask(context, weCarId, channel, userId);
                    }
                }
            }
        });
    }

    /**
     * Initializes the manager and sets VIN and device id only when they are non-empty. It
     * registers the listeners before calling start.
     */
    private void startCloudTask(Context context, String weCarId, String channel, String userId) {
        CloudTaskManager.INSTANCE.init(context);

        String vin = TAESPalHelper.getInstance().getVin();
        if (!TextUtils.isEmpty(vin)) {
            CloudTaskManager.INSTANCE.setVin(vin);
        }

        String deviceId = TAESPalHelper.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            CloudTaskManager.INSTANCE.setDeviceId(deviceId);
        }

        CloudTaskManager.INSTANCE.registerPushListener("CMD_LOG", logPushListener);
        CloudTaskManager.INSTANCE.registerPushListener("CMD_INFO", infoPushListener);
        CloudTaskManager.INSTANCE.registerPushListener("CMD_COM", compPushListener);
        CloudTaskManager.INSTANCE.start(weCarId, channel, userId);
    }

    /**
     * The log switch sub-command is only parsed and logged; the upload sub-command calls uploadLog
     * with its time window. Other sub-commands are ignored.
     */
    private IPushListener logPushListener = task -> {
        switch(task.getCmdInfo().getSubCmd()) {
            case "SUBCMD_SET_LOG_SWITCH":   // 日志开关
                LogSwitch logSwitch1 = GsonUtils.fromJson(task.getTaskJson(), LogSwitch.class);
                log.d("PushManager", "onReceive\n" + GsonUtils.toJson(logSwitch1));
                break;
            case "SUBCMD_UPLOAD_LOG":   // 日志上传
                LogUpload logUpload = GsonUtils.fromJson(task.getTaskJson(), LogUpload.class);
                log.d("PushManager", "onReceive\n" + GsonUtils.toJson(logUpload));
                uploadLog(task.getTaskId(), logUpload);
                break;
            default:
        }
    };

    /**
     * Only the version and account report sub-command is handled; it calls reportSdkInfo with the
     * task id.
     */
    private IPushListener infoPushListener = task -> {
        switch(task.getCmdInfo().getSubCmd()) {
            case "SUBCMD_UPLOAD_VERSION_ACCT":  // sdk信息上报
                log.d("PushManager", "onReceive: SUBCMD_UPLOAD_VERSION_ACCT");
                reportSdkInfo(task.getTaskId());
                break;
            default:
        }
    };

    /**
     * Handles the network probe and app restart sub-commands; any other falls through to the empty
     * default.
     */
    private IPushListener compPushListener = task -> {
        switch(task.getCmdInfo().getSubCmd()) {
            case "SUBCMD_NET_PING":     // 网络探测
                NetPing netPing = GsonUtils.fromJson(task.getTaskJson(), NetPing.class);
                log.d("PushManager", "onReceive\n" + GsonUtils.toJson(netPing));
                startNetTest(task.getTaskId(), netPing);
                break;
            case "SUBCMD_RESTART_APP":  // 重启app
                log.d("PushManager", "onReceive: SUBCMD_RESTART_APP");
                restartApp();
                break;
            default:
        }
    };
}
