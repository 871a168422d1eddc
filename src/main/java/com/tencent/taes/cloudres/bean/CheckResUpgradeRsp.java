/*
 * Carries the server's reply to a resource update check: resources to fetch as ResListBean
 * entries, names of resources to delete and a PostActionBean. Each field starts as an empty list
 * or a new PostActionBean, so unset parts read as empty rather than null.
 */
package com.tencent.taes.cloudres.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源升级回包
 */
public class CheckResUpgradeRsp {
    private PostActionBean postAction = new PostActionBean();
    private List<ResListBean> resList = new ArrayList<>();
    /**
     * 将要被删除的资源项
     */
    private List<String> deleteResList = new ArrayList<>();


    public List<String> getDeleteResList() {
        return deleteResList;
    }

    public void setDeleteResList(List<String> deleteResList) {
        this.deleteResList = deleteResList;
    }

    public PostActionBean getPostAction() {
        return postAction;
    }

    public void setPostAction(PostActionBean postAction) {
        this.postAction = postAction;
    }

    public List<ResListBean> getResList() {
        return resList;
    }

    public void setResList(List<ResListBean> resList) {
        this.resList = resList;
    }

}
