/*
 * Request parameter for fetching the user's cloud lists, logged under mode USER_MUSICLIST.
 */
package cn.zenrevik.unkeep.mod.list.cloud.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiCloudMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class UserMusicListParam extends BaseCloudParam {
    /**
     * CloudApiImp sets no field on this param before sending it.
     */
    private String userId;

    public String getUserId() {
        return this.userId;
    }

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType statType = CgiSubType.CLOUD;
        statType.setMode(new CgiCloudMode("USER_MUSICLIST"));
        return new CgiRequestLog.Properties(statType);
    }
}
