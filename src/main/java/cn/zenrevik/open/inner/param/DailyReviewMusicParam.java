/*
 * Supplies request-log properties for the daily-review music list request. It does this by giving
 * the shared music-list subtype the DAILY_REVIEW mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiMusicListMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取每日推荐列表，返回当前用户每日推荐歌曲列表
 */
public class DailyReviewMusicParam extends BaseParam {
	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		CgiSubType subType = CgiSubType.MUSIC_LIST;
		// The mode goes onto the MUSIC_LIST constant itself, not onto a new object.
		subType.setMode(new CgiMusicListMode("DAILY_REVIEW"));
		return new CgiRequestLog.Properties(subType);
	}
}
