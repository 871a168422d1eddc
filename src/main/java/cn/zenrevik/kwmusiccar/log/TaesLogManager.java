/*
 * Singleton that configures the TaesLog logging system and keeps it in step with cloud
 * configuration. init applies the "taeslog_config.json" content and waits for the DeviceInfo
 * component to load. Then it builds the upload identity from the Account API and the device id. It
 * also listens for upgrades of that same config, reloading and reapplying it. Failures are printed
 * or logged and never thrown to the caller.
 */
package cn.zenrevik.kwmusiccar.log;

import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.tencent.taes.cloudres.broadcast.CloudResEventBus;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taeslog.TaesLog;

public class TaesLogManager {
    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static class Holder {
        private static TaesLogManager instance = new TaesLogManager();
    }

    public static TaesLogManager getInstance() {
        return Holder.instance;
    }

    private TaesLogManager() {
    }

    public void init() {
        Logger2.debug("TaesLogManager", "init");
        //日志系统配置
        try {
            // This failure is caught separately, so the listeners below are still registered even
            // without a usable config.
            TaesLog.updateConfig(ConfigManager.getInstance().getConfig("taeslog_config.json").getConfigContentString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The account lookup waits for the DeviceInfo component's load callback; if loading fails,
        // only the code and message are logged and no upload identity is set.
        TAESFrameworkManager.getInstance().registerCompLoadListener("DeviceInfo", new TAESCommonListener() {
            @Override
            public void onSuccess() {
                try {
                    APIResult apiResult = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
                    // All three checks guard the cast: a missing, failed or empty result skips
                    // upload setup entirely.
                    if (apiResult != null && apiResult.isSuccess() && apiResult.data != null) {
                        String weCarId = ((IAccountApi) apiResult.data).getWeCarAccount().getWeCarId();
                        String channel = ((IAccountApi) apiResult.data).getWeCarAccount().getChannel();
                        TxAccount txAccount = ((IAccountApi) apiResult.data).getWeCarAccount().getWxAccount();
                        // wxUserId stays null when getWxAccount returns null, and initUpload then
                        // receives that null.
                        String wxUserId = txAccount != null ? txAccount.getUserId() : null;

                        String deviceID = TAESPalHelper.getInstance().getDeviceId();
                        if (TextUtils.isEmpty(deviceID)) {//如果拿不到设备号，用vin号作为设备号
                            deviceID = TAESPalHelper.getInstance().getVin();
                        }
                        TaesLog.getStatistics().initUpload(weCarId, channel, deviceID, wxUserId);//设置用户标识及渠道信息
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                Logger2.info("TaesLogManager", "TAESCommonListener onFail errorCode:" + errorCode + " msg:" + msg);
            }
        });
        CloudResEventBus.getInstance().registerListener(new CloudResEventBus.OnCloudResUpgradeListener() {
            @Override
            public void onResUpgrade(String resName) {
                //资源更新，不处理
            }

            @Override
            public void onResDelete(String resName) {
            }

            @Override
            public void onConfigUpgrade(String configName) {
                //TAESLog 配置升级
                if ("taeslog_config.json".equals(configName)) {
                    try {
                        ConfigManager.getInstance().reloadConfig("taeslog_config.json");
                        // On this path the config content string is passed, as in init.
                        TaesLog.updateConfig(ConfigManager.getInstance().getConfig("taeslog_config.json").getConfigContentString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onConfigDelete(String configName) {
            }
        });
    }
}
