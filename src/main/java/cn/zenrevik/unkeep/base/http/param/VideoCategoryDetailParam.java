/*
 * Holds a category id and a sub-category id for a video category detail request and builds log
 * properties with the video sub-type tagged CATEGORY_DETAIL. Neither id is used by
 * buildProperties.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiVideoMode;

/**
 * 获取分类视频列表
 */
public class VideoCategoryDetailParam implements IHttpParam {

    /**
     * Both ids default to 0 until their setters are called.
     */
    private long categoryId;
    private long subCategoryId;

    @Override
    public CgiRequestLog.Properties buildProperties() {
        // The mode is set first so the properties built next carry CATEGORY_DETAIL.
        CgiSubType subType = CgiSubType.VIDEO;
        subType.setMode(new CgiVideoMode("CATEGORY_DETAIL"));
        return new CgiRequestLog.Properties(subType);
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getSubCategoryId() {
        return subCategoryId;
    }

    /**
     * Setters return void, so each id is set in a separate statement.
     */
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setSubCategoryId(long subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
}
