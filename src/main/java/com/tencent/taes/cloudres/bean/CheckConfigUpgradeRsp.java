/*
 * Carries the server's reply to a config update check: config files to fetch, names of config
 * files to delete and a PostActionBean for what to do afterwards.
 */
package com.tencent.taes.cloudres.bean;

import java.util.ArrayList;
import java.util.List;

public class CheckConfigUpgradeRsp{
    /**
     * Every field starts non-null, so an unset part reads as empty rather than null; the setters
     * still accept null.
     */
    private PostActionBean postAction = new PostActionBean();
    private List<ConfigListBean> configList = new ArrayList<>();
    /**
     * 将要被删除的配置项
     */
    private List<String> deleteConfigList = new ArrayList<>();

    public List<ConfigListBean> getConfigList() {
        return configList;
    }

    public void setConfigList(List<ConfigListBean> configList) {
        this.configList = configList;
    }

    public PostActionBean getPostAction() {
        return postAction;
    }

    public void setPostAction(PostActionBean postAction) {
        this.postAction = postAction;
    }

    public List<String> getDeleteConfigList() {
        return deleteConfigList;
    }

    public void setDeleteConfigList(List<String> deleteConfigList) {
        this.deleteConfigList = deleteConfigList;
    }

}
