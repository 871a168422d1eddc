/*
 * Carries a sort value for the recommended or hot song-list request. It picks the song-list log
 * mode by matching that value against FetchSongListType values.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSongListMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.open.base.FetchSongListType;

/**
 * 获取推荐或者热门歌单
 */
public class RecommendOrHotSonglListParam extends BaseParam {
	private String sort;//歌单排序规则: FetchSongListType

	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		// Example: sort equal to FetchSongListType.Hot's value gives HOT, and New's value gives
		// NEW. Any other value, or null, leaves the mode null, and that null is still set on the
		// subtype.
		CgiSongListMode listMode = null;
		if(FetchSongListType.Hot.getValue().equals(sort)){
			listMode = new CgiSongListMode("HOT");
		}else if(FetchSongListType.New.getValue().equals(sort)){
			listMode = new CgiSongListMode("NEW");
		}
		CgiSubType subType = CgiSubType.SONG_LIST;
		subType.setMode(listMode);
		return new CgiRequestLog.Properties(subType);
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
