/*
 * Carries one int id, which defaults to 0, and tags the request log with the CAR_RECOMMEND CGI
 * sub-type.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class CarRecParam extends BaseParam {

    private int id;

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        return new CgiRequestLog.Properties(CgiSubType.CAR_RECOMMEND);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
