/*
 * Reads test settings from "cloud_res.cfg" through ConfigManager, each with a default. The test
 * flag falls back to false, and the test wecar id, version and channel fall back to empty strings.
 */
package com.tencent.taes.cloudres;

import com.tencent.taes.cloudres.configmgr.ConfigManager;

public class CloudResConfigInfo {


    public static boolean isTest(){
        return ConfigManager
                .getInstance()
                .getConfigValue("cloud_res.cfg","test",Boolean.class,false);
    }

    public static String getTestWecarId(){
        return ConfigManager
                .getInstance()
                .getConfigValue("cloud_res.cfg","testWecarId",String.class,"");
    }
    public static String getTestVersion(){
        return ConfigManager
                .getInstance()
                .getConfigValue("cloud_res.cfg","testVersion",String.class,"");
    }
    public static String getTestChannel(){
        return ConfigManager
                .getInstance()
                .getConfigValue("cloud_res.cfg","testChannel",String.class,"");
    }


}
