/*
 * Parameter with no fields of its own; it tags its request log with the CATEGORIES CGI sub-type.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class CategoriesParam extends BaseParam {

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        return new CgiRequestLog.Properties(CgiSubType.CATEGORIES);
    }
}
