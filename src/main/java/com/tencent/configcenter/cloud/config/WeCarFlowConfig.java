/*
 * Reads a WeCarFlowConfigBean through the cloud config base and offers two null-guarded accessors:
 * the from value, which is 0 when nothing has been parsed, and the music status section, which is
 * null then.
 */
package com.tencent.configcenter.cloud.config;

import com.tencent.configcenter.bean.WeCarFlowConfigBean;
import com.tencent.configcenter.cloud.BaseCloudConfig;

/**
 * 来源配置
 */
@Deprecated
public class WeCarFlowConfig extends BaseCloudConfig<WeCarFlowConfigBean> {
  public WeCarFlowConfig(String fileName) {
    super(fileName, WeCarFlowConfigBean.class);
  }

  public int getFrom() {
    return null == mConfigBean ? 0 : mConfigBean.getFrom();
  }

  public WeCarFlowConfigBean.MusicStatusConfigBean getMusicStatusConfigBean() {
    return null == mConfigBean ? null : mConfigBean.getMusicStatusConfig();
  }
}
