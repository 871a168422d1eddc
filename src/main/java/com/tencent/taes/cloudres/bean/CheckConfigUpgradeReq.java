/*
 * Carries the body of a request that asks the server whether config files need updating: an API
 * version, the client's identity as a ClientInfoBean and one CheckItemsBean per config file
 * already held. Only getters and setters are here, with no defaults or checks, so each field is
 * null until its setter runs.
 */
package com.tencent.taes.cloudres.bean;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 配置项更新请求
 */
@Keep
public class CheckConfigUpgradeReq {
    private String apiVer;
    private ClientInfoBean clientInfo;
    private List<CheckItemsBean> checkItems;


    public String getApiVer() {
        return apiVer;
    }

    public void setApiVer(String apiVer) {
        this.apiVer = apiVer;
    }

    public ClientInfoBean getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(ClientInfoBean clientInfo) {
        this.clientInfo = clientInfo;
    }

    public List<CheckItemsBean> getCheckItems() {
        return checkItems;
    }

    public void setCheckItems(List<CheckItemsBean> checkItems) {
        this.checkItems = checkItems;
    }

    /**
     * One entry per local config file, giving its name, version and SHA-256 string; all three
     * fields likewise start null.
     */
    public static class CheckItemsBean {
        private String configFileName;
        private String configFileVer;
        private String fileSha256;

        public String getConfigFileName() {
            return configFileName;
        }

        public void setConfigFileName(String configFileName) {
            this.configFileName = configFileName;
        }

        public String getConfigFileVer() {
            return configFileVer;
        }

        public void setConfigFileVer(String configFileVer) {
            this.configFileVer = configFileVer;
        }

        public String getFileSha256() {
            return fileSha256;
        }

        public void setFileSha256(String fileSha256) {
            this.fileSha256 = fileSha256;
        }
    }
}
