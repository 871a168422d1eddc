/*
 * Binds the cloud config reader to UiConfigBean and exposes its from value, which is 0 while no
 * bean has been parsed.
 */
package com.tencent.configcenter.cloud.config;

import com.tencent.configcenter.bean.UiConfigBean;
import com.tencent.configcenter.cloud.BaseCloudConfig;

/**
 * @see com.tencent.configcenter.bean.UiConfigBean
 */
@Deprecated
public class UiConfig extends BaseCloudConfig<UiConfigBean> {
  public UiConfig(String fileName) {
    super(fileName, UiConfigBean.class);
  }

  public int getFrom() {
    return null == mConfigBean ? 0 : mConfigBean.getFrom();
  }
}
