/*
 * Holds ad configuration timing read from the "ad" preferences: the last fetch time, the validity
 * period, the request interval, the failure-report URL and the last audio-ad time. requestConfig
 * fetches new configuration only after the validity period has passed. On success it saves the
 * returned values and reloads the fields from storage. The callback's onDone runs straight away on
 * the fresh path, and otherwise from the fetch result.
 */
package app.adconfig2;

import android.util.Log;

import app.ad2.ConfigEntity;
import app.bean.GenericResult;
import app.http3.HttpUtil;
import app.ixravio.Callback;
import app.log.LogManager;
import app.config2.PreferenceStore;

public class AdConfigManager implements AdConfigSource {
    /**
     * Created when the class loads, so the stored settings are read at that moment.
     */
    public static final AdConfigSource INSTANCE = new AdConfigManager();
    /**
     * Used as the failure URL when nothing is stored under ad_failtracking.
     */
    private final String defaultFailUrl = HttpUtil.getScheme() + "ad.tencentmusic.com/track/getAdFail";
    private String failTrackingUrl; //动态配置的失败上报url
    private long configPeriod;   //动态配置的有效周期
    private long frequencyPeriod; //动态配置的请求间隔周期
    private long lastConfigTime; //上次请求配置的时间
    private long lastAudioAdTime; //上次请求音频广告的时间

    AdConfigManager() {
        failTrackingUrl = defaultFailUrl;
        // These are 86400000 ms (one day) and 1800000 ms (30 minutes), the same as loadConfig's
        // defaults, and loadConfig replaces them straight away with any stored values.
        configPeriod = 0x5265c00L;
        frequencyPeriod = 0x1b7740L;
        lastConfigTime = 0L;
        lastAudioAdTime = 0L;
        loadConfig();
    }

    /**
     * Reads every field from the ad preferences. requestConfig calls it again after saving, so the
     * fields match what was stored.
     */
    private void loadConfig() {
        lastConfigTime = PreferenceStore.getLong("ad", "ad_posgonfigtime", 0L);
        configPeriod = PreferenceStore.getLong("ad", "ad_posgonfigperiod", 86400000L);
        frequencyPeriod = PreferenceStore.getInt("ad", "ad_frequencycontrolperiod", 1800000);
        failTrackingUrl = PreferenceStore.getString("ad", "ad_failtracking", defaultFailUrl);
        lastAudioAdTime = PreferenceStore.getLong("ad", "", 0L);
        Log.i("TencentConfigMgr", (new StringBuilder())
                .append("readConfig: ")
                .append("lastTimeOfRequestConfig: ")
                .append(lastConfigTime)
                .append(" configFrequency: ")
                .append(configPeriod)
                .append(" lastTimeOfRequestAudioAd: ")
                .append(lastAudioAdTime)
                .append(" frequency: ")
                .append(frequencyPeriod)
                .append(" urlAdFailTracking: ")
                .append(failTrackingUrl).toString());
    }

    @Override
    public void requestConfig(ConfigCallback callback) {
        // With a fetch one hour ago, 3600000 ≤ 86400000, so no request is made. A lastConfigTime
        // of 0 gives the whole epoch time and forces a fetch.
        if (isConfigFresh()) {
            Log.i("TencentConfigMgr", "requestConfig checkFrequency():FALSE");
            if (callback != null) {
                callback.onDone();
            }
            return;
        }
        AdConfigFetcherImpl.INSTANCE.request(1021000000, new Callback<ConfigEntity>() {
            @Override
            public void onResult(GenericResult<ConfigEntity> result) {
                Log.i("TencentConfigMgr", (new StringBuilder()).append("onResult: ").append(result).toString());
                // On failure or null data nothing is saved, so the old fetch time stays and the
                // next call fetches again.
                if (result != null && result.isOk()) {
                    ConfigEntity frequencyControlConfig = result.getData();
                    Log.i("TencentConfigMgr", (new StringBuilder()).append("onResult config: ").append(frequencyControlConfig).toString());
                    if (frequencyControlConfig != null) {
                        // loadConfig then re-reads the stored time, which comes from a second
                        // currentTimeMillis call.
                        lastConfigTime = System.currentTimeMillis();
                        PreferenceStore.putLong("ad", "ad_posgonfigtime", System.currentTimeMillis(), false);
                        PreferenceStore.putLong("ad", "ad_posgonfigperiod", frequencyControlConfig.getConfigFrequency(), false);
                        PreferenceStore.putInt("ad", "ad_frequencycontrolperiod", frequencyControlConfig.getFrequency(), false);
                        PreferenceStore.putString("ad", "ad_failtracking", frequencyControlConfig.getFailTrackingUrl(), false);
                        loadConfig();
                    }
                }

                // Runs whether or not the fetch succeeded, so callers can continue either way.
                if (callback != null) {
                    callback.onDone();
                }

            }
        });
    }

    @Override
    public void markAudioAdRequested() {
        // Updates the field and the stored value together, under the same key that loadConfig
        // reads lastAudioAdTime from.
        PreferenceStore.putLong("ad", "", lastAudioAdTime = System.currentTimeMillis(), false);
    }

    @Override
    public boolean needRequestAudioAd() {
        // The interval is only logged; an audio ad is always requested
        LogManager.info("TencentConfigMgr", (new StringBuilder()).append("needRequestAudioAd f: ").append(System.currentTimeMillis() - lastAudioAdTime).append(" frequency: ").append(frequencyPeriod).toString());
        return true;
    }

    @Override
    public String getFailTrackingUrl() {
        return failTrackingUrl;
    }

    private boolean isConfigFresh() {
        // abs measures a stored time in the future, for example after a clock change, by its
        // distance. Without it the negative difference would always count as fresh.
        return Math.abs(System.currentTimeMillis() - lastConfigTime) <= configPeriod;
    }
}
