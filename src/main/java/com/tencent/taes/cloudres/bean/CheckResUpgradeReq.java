/*
 * Carries the body of a request that asks whether resources need updating, shaped like
 * CheckConfigUpgradeReq: an API version, a ClientInfoBean and one CheckItemsBean per resource
 * held. Fields have no defaults and nothing is validated, so any field left unset is null.
 */
package com.tencent.taes.cloudres.bean;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 资源升级请求
 */
@Keep
public class CheckResUpgradeReq {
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
     * Describes one local resource by name, version and SHA-256 string; unlike the config variant
     * its key field is resName rather than configFileName.
     */
    public static class CheckItemsBean {
        private String fileSha256;
        private String resName;
        private String resVer;

        public String getFileSha256() {
            return fileSha256;
        }

        public void setFileSha256(String fileSha256) {
            this.fileSha256 = fileSha256;
        }

        public String getResName() {
            return resName;
        }

        public void setResName(String resName) {
            this.resName = resName;
        }

        public String getResVer() {
            return resVer;
        }

        public void setResVer(String resVer) {
            this.resVer = resVer;
        }
    }
}
