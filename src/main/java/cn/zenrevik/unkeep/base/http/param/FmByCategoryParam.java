/*
 * Holds the category id for an FM request and builds log properties with the FM sub-type tagged
 * FM_BY_CATEGORY. The id is only exposed through the getter, since buildProperties reads no field.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiFmMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class FmByCategoryParam implements IHttpParam {


    /**
     * Stays 0 until setCategoryId is called.
     */
    private long categoryId;

    @Override
    public CgiRequestLog.Properties buildProperties() {
        CgiSubType subType = CgiSubType.FM;
        subType.setMode(new CgiFmMode("FM_BY_CATEGORY"));
        return new CgiRequestLog.Properties(subType);
    }

    public long getCategoryId() {
        return categoryId;
    }

    /**
     * Returns this, so a caller can write new FmByCategoryParam().setCategoryId(5) in one
     * expression.
     */
    public FmByCategoryParam setCategoryId(long categoryId) {
        this.categoryId = categoryId;
        return this;
    }
}
