/*
 * Binds a JsonConfig to one file name given at construction; getFileName logs and returns that
 * name for the JsonConfig base class to use.
 */
package com.tencent.taes.cloudres.configmgr;

import com.tencent.taes.cloudres.config.JsonConfig;
import com.tencent.taes.cloudres.log.LogUtils;

/**
 * 配置文件类
 */
public class TemplateJsonConfig extends JsonConfig {
    private static final String TAG = TemplateJsonConfig.class.getSimpleName();

    private String mConfigFileName = "";

    public TemplateJsonConfig(String configFileName) {
        mConfigFileName = configFileName;
    }

    @Override
    protected String getFileName()
    {
        LogUtils.d(TAG, "getFileName = " + mConfigFileName);
        return mConfigFileName;
    }
}
