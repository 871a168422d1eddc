/*
 * Static front for configuration lookups that delegates to a replaceable IClientCloudManager. The
 * default implementation ignores the key and type and returns the caller's defaultValue.
 */
package com.tencent.wecar.tts.client.cloudresmanager;

public class ClientCloudManager {

    private static IClientCloudManager sCloudManager = new IClientCloudManager() {
        /**
         * 获取配置（默认实现直接返回默认值）
         *
         * @param key          配置项主key
         * @param type         目标字段类型，例如获取整型值使用 Integer.class
         * @param defaultValue 默认值
         * @return defaultValue
         */
        @Override
        public <T> T getCloudConfig(String key, Class<T> type, T defaultValue) {
            return defaultValue;
        }
    };


    public static <T> T getCloudConfig(String key, Class<T> type, T defaultValue) {
        return sCloudManager.getCloudConfig(key, type, defaultValue);
    }

    /**
     * Replaces the provider for all later callers. Passing null makes getCloudConfig throw
     * NullPointerException.
     */
    public static void setCloudManager(IClientCloudManager cloudManager) {
        ClientCloudManager.sCloudManager = cloudManager;
    }
}
