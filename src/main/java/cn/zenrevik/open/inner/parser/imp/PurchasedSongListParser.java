/*
 * Parses a paged song response into a KwList of Music. It takes the total from data.total and maps
 * each list entry with SingleMusicParserUtils.parseSingleMusic. Without a data object, the KwList
 * is returned as constructed.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.parser.SingleMusicParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买的歌曲列表
 * 
 */
public class PurchasedSongListParser extends BaseParser<KwList<Music>> {
	/**
	 * Has the same tag text as PurchasedAlbumListParser, so both log under one tag.
	 */
	private static final String TAG = "PurchasedListParser";

	public PurchasedSongListParser(BaseParam param) {
	}

	@Override
	protected DataResult<KwList<Music>> parse(JSONObject json) {
		KwList<Music> result = new KwList<>();
		
		try {
			KwLog.debug(TAG, "data:" + json.toString());
			JSONObject data = json.optJSONObject("data");
			
			if(data != null) {
				result.setTotal(data.optInt("total"));
				JSONArray list = data.optJSONArray("list");
				List<Music> listRes = new ArrayList<>();
				if(list != null) {
					for(int i = 0; i < list.length(); i++) {
						// Entries that are not objects reach the helper as null.
						Music item = SingleMusicParserUtils.parseSingleMusic(list.optJSONObject(i));
						listRes.add(item);
					}
				}
				result.setList(listRes);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DataResult<KwList<Music>> dataResult = new DataResult<>();
		dataResult.setData(result);
		return dataResult;
	}
}
