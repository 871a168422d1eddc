/*
 * Parses a JSON config into a bean of type B when onCfgFileLoaded receives the config text, and
 * keeps the result for getConfigBean. If the received text is null or empty, the file of the same
 * name is read from the app assets under public/cfg/ instead. Subclasses pass the bean class to
 * the constructor so that Gson knows which type to build.
 */
package com.tencent.configcenter.cloud;

import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.tencent.configcenter.MusicFileUtils;
import com.tencent.taes.cloudres.config.BaseConfig;
import com.tencent.taes.util.GsonUtils;

/**
 * 配置中心
 * 只用了读
 */
@Deprecated
public abstract class BaseCloudConfig<B> extends BaseConfig {
  private final static String TAG = "BaseCloudConfig";

  @Override
  protected byte getLoadMode() {
    return 1;
  }

  /**
   * Stays null until a parse succeeds. A failed parse only logs and keeps the value held before,
   * so callers must handle null.
   */
  protected B mConfigBean;
  private final Class<B> mClazz;
  private final String mFileName;

  public BaseCloudConfig(String fileName, Class<B> clazz) {
    mClazz = clazz;
    mFileName = fileName;
  }

  public B getConfigBean(){
    return mConfigBean;
  }

  @Override
  protected String getFileName() {
    return mFileName;
  }

  @Override
  protected void onCfgFileLoaded(String configString) {
    Logger2.d(TAG,"onCfgFileLoaded configString.isEmpty() = "+configString);
    if(TextUtils.isEmpty(configString)){
      // 没有加载到内容时读取 assets 中的默认配置
      configString = MusicFileUtils.getInstance().readAssetsForString("public/cfg/"+mFileName, AppContext.getContext().getResources());
      Logger2.i(TAG, "onCfgFileLoaded configString = " + configString);
    }
    try{
      mConfigBean = GsonUtils.fromJson(configString,mClazz);
    }catch (Exception e){
      Logger2.i(TAG,"parseConfigBean error, "+e.getMessage());
    }
  }
}
