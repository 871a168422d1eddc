/*
 * Loads taahttp_config.json through BaseConfig and parses it with Gson into a TaaConfigBean,
 * recording whether parsing worked; initInner reads both the bean and the flag after calling init.
 */
package com.tencent.taes.network;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tencent.taes.TaesLog2;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.config.BaseConfig;

@Keep
public class TaaHttpConfig extends BaseConfig {
    public static final String TAG = "TaaHttpConfig";
    private TaaHttpRequest.TaaConfigBean mConfigBean = null;
    private boolean decodeSuccess = false;

    public TaaHttpRequest.TaaConfigBean getConfigBean() {
        return mConfigBean;
    }

    public boolean isDecodeSuccess() {
        return decodeSuccess;
    }

    /**
     * Empty text marks failure and leaves the bean unchanged, which is null by default. Any
     * parsing exception is logged and also counts as failure.
     */
    @Override
    protected void onCfgFileLoaded(String configString) {
        TaesLog2.d(TAG, "onCfgFileLoaded configString = " + configString);
        if (TextUtils.isEmpty(configString)) {
            decodeSuccess = false;
            return;
        }
        try {
            mConfigBean = GsonUtils.fromJson(configString, TaaHttpRequest.TaaConfigBean.class);
            decodeSuccess = true;
        } catch (Exception e) {
            TaesLog2.e(TAG, "parseConfigBean error, " + e.getMessage(), e);
            decodeSuccess = false;
        }
    }

    @Override
    protected String getFileName() {
        return "taahttp_config.json";
    }

    @Override
    protected byte getLoadMode() {
        return 2;
    }
}
