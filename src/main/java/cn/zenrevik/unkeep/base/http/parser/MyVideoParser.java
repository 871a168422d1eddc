/*
 * Maps the decrypted data of a video-list reply into Video objects. Items are read from "list", or
 * from "mvList" when "list" is absent. Each item's counts, id, text fields and source are copied.
 * A non-empty url is decrypted with HttpModule.getParamThree() and stored as the video's extra.
 */
package cn.zenrevik.unkeep.base.http.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.HttpModule;
import cn.zenrevik.unkeep.base.http.IKwParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyVideoParser extends BaseWdbParser<List<Video>> implements IKwParser<List<Video>>{
	@Override
	public void parseData(String data, Result<List<Video>> result) {
		JSONObject object = null;
		try {
			object = new JSONObject(data);
		} catch (Exception e) {
		}
		// If data is not a JSON object the result data stays unset. Past this point an empty list
		// is stored first, so a reply without items gives an empty list.
		if (object == null) {
			return;
		}
		object.optInt("total");
		List<Video> list = new ArrayList<Video>();
		result.setData(list);

		JSONArray array = object.optJSONArray("list");
		if(array == null) {
			array = object.optJSONArray("mvList");
		}
		if (array == null || array.length() <= 0) {
			return;
		}
		for (int i = 0; i< array.length(); i++) {
			Video video = new Video();
			// The video is added before its fields are set, and the list is already in the result,
			// so it holds one entry per array element.
			list.add(video);
			JSONObject item = array.optJSONObject(i);
			video.setCommentCount(item.optInt("commentCount"));
			video.setDuration(item.optInt("duration"));
			video.setId(item.optLong("id"));
			video.setPlayCount(item.optInt("playCount"));

			// A blank or missing mv keeps the item's own source. mv "1" sets "7", and any other
			// mv, such as "0", sets "74".
			String mv = item.optString("mv");
			if(StringUtils.isBlankOrNull(mv)) {
				video.setSource(item.optString("source"));
			} else if("1".equals(mv)) {
				video.setSource("7");
			}else {
				video.setSource("74");
			}

			video.setTitle(item.optString("title"));
			video.setUserName(item.optString("userName"));
			video.setUserHeadPic(item.optString("userHeadPic"));
			video.setImg(item.optString("img"));
			video.setRate(item.optString("rate"));
			String url = item.optString("url");
			// An empty url is stored as the empty string without decryption.
			if(!TextUtils.isEmpty(url)) {
                url = AESUtil.decryptUrl(url,
                        HttpModule.getParamThree());
			}
			video.setExtra(url);
		}
	}
}
