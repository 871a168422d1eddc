/*
 * Names the config file cloud_res.cfg and the keys looked up in it; as interface fields these are
 * implicitly public static final constants.
 */
package com.tencent.taes.cloudres.config;

public interface ICloudResConfig {
    String FILE_NAME = "cloud_res.cfg";
    String KEY_FIRST_CHECK_INTERVAL = "firstCheckInterval";
    String KEY_CHECK_INTERVAL = "checkInterval";
    String KEY_CLOUD_TASK_PULL_INTERVAL = "cloudTaskPullInterval";
    String KEY_ERROR_RETRY_INTERVAL = "errorRetryInterval";

    String KEY_TEST = "test";
    String KEY_TEST_WECARID = "testWecarId";
    String KEY_TEST_CHANNEL = "testChannel";
    String KEY_TEST_VERSION = "testVersion";

}
