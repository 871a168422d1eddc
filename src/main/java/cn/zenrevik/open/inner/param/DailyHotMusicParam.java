/*
 * Parameter with no fields of its own; it tags its request log as the MUSIC_LIST sub-type in
 * DAILY_HOT mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiMusicListMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class DailyHotMusicParam extends BaseParam {

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType subType = CgiSubType.MUSIC_LIST;
        subType.setMode(new CgiMusicListMode("DAILY_HOT"));
        return new CgiRequestLog.Properties(subType);
    }
}
