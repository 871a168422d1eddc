/*
 * Parses an artist detail JSON string into an ArtistMoreInfo inside a DataResult, setting counts,
 * like number, images, description and name. A JSONException is logged and turned into error code
 * 3002, with its message placed in extra.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.ArtistMoreInfo;
import cn.zenrevik.base.log.KwLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtistMoreInfoParser {

	public static DataResult<ArtistMoreInfo> parseArtistMoreInfo(String json) {
		DataResult<ArtistMoreInfo> result = new DataResult<ArtistMoreInfo>();

		KwLog.log("ArtistMoreInfoParser", "parse json: " + json);

		JSONObject root = null;
		try {
			root = new JSONObject(json);
		} catch (JSONException e) {
			KwLog.d("ArtistMoreInfoParser", "parse e: " + e);
			result.setCode(3002);
			result.setMessage("解析异常");
			result.setExtra(e.getMessage());
		}

		if (root != null) {
			ArtistMoreInfo taskDetailInfo = new ArtistMoreInfo();

			// optInt and optLong give 0 for missing keys, so absent counts appear as zero rather
			// than as an error.
			int albumNum = root.optInt("album_num");
			int songNum = root.optInt("song_num");
			int mvNum = root.optInt("mv_num");
			long like = root.optLong("likenum");
			String pic = root.optString("pic");
			String bigPic = root.optString("big_pic");
			String desc = root.optString("desc");
			String artistName = root.optString("name");

			taskDetailInfo.setAlbumNum(albumNum);
			taskDetailInfo.setBigPic(bigPic);
			taskDetailInfo.setDesc(desc);
			taskDetailInfo.setLikeNum(like);
			taskDetailInfo.setSongNum(songNum);
			taskDetailInfo.setMvNum(mvNum);
			taskDetailInfo.setPic(pic);
			taskDetailInfo.setName(artistName);

			result.setData(taskDetailInfo);
		}

		// After a parse failure the result is returned with only the error fields set.
		return result;
	}
}
