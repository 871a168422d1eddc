/*
 * Holds a list of URL strings. The getter returns a new, unstored empty list when none was set, so
 * callers never see null.
 */
package com.qq.tacs.svc.cloudtask.pojo.net;

import java.util.ArrayList;
import java.util.List;

public class NetPing {
    private List<String> urlList;

    public List<String> getUrlList() {
        if (urlList == null)
            return new ArrayList<>();
        else
            return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
