/*
 * Base log bean that appends "|PAGE_ID:value" to the parent record when a page id is set. An empty
 * or null id only emits a debug line.
 */
package app.log4;

import android.text.TextUtils;

import app.log.LogManager;

import cn.zenrevik.base.log.sevicelevel.bean.BaseLogBean;

public abstract class PageLog2 extends BaseLogBean {

    /**
     * Starts empty, so PAGE_ID is left out until setPageId supplies text.
     */
    private String pageId = "";

    @Override
    public String allocateId() {
        StringBuilder builder = new StringBuilder(super.allocateId());
        if (!TextUtils.isEmpty(getPageId())) {
            builder.append("|PAGE_ID:");
            builder.append(getPageId());
        } else {
            String id = this.getId();
            LogManager.debug("PageIdLog", id != null ? (id + "->pageId null") : "pageId null");
        }
        return builder.toString();
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
