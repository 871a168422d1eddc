/*
 * Carries a VIP zone id for the VIP song-list request and tags its request log as a song-list
 * subtype in VIP mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSongListMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取VIP区域的歌单信息
 */
public class VipSongListParam extends BaseParam {
	private String zone_id;//VIP专区的区域ID

	public String getZone_id() {
		return zone_id;
	}

	public void setZone_id(String zone_id) {
		this.zone_id = zone_id;
	}

	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		CgiSubType subType = CgiSubType.SONG_LIST;
		// The zone id has no effect on the logged mode.
		subType.setMode(new CgiSongListMode("VIP"));
		return new CgiRequestLog.Properties(subType);
	}

}
