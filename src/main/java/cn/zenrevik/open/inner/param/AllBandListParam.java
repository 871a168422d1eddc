/*
 * Parameter with no fields of its own; it tags its request log with the BILLBOARD_LIST CGI
 * sub-type.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class AllBandListParam extends BaseParam {

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        return new CgiRequestLog.Properties(CgiSubType.BILLBOARD_LIST);
    }
}
