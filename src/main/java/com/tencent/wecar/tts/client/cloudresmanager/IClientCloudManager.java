package com.tencent.wecar.tts.client.cloudresmanager;

/**
 * Source of remotely supplied configuration values, looked up by key and converted to the
 * requested type.
 */
public interface IClientCloudManager {

    /**
     * 获取配置
     *
     * @param key          配置项主key
     * @param type         目标字段类型，例如获取整型值使用 Integer.class
     * @param defaultValue 默认值，无法读取时返回
     * @return 返回指定key的值, 无法读取时，返回 defaultValue
     */
   <T> T getCloudConfig(String key, Class<T> type, T defaultValue);

}
