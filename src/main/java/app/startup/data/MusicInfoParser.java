/*
 * Turns a search-style JSON reply into a GenericResult holding Music objects. The raw text first
 * passes through unescapeHtml. Each entry of "abslist" is then mapped field by field and given pay
 * info through MusicExtraInfoParser.parsePayInfo; it is kept only when FeatureGate.shouldHide
 * returns true. Failures are reported through the result's code and message instead of being
 * thrown.
 */
package app.startup.data;

import app.bean.GenericResult;
import app.crypt.HashUtil;
import app.log.LogManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.FeatureGate;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 音乐信息解析器
 * 负责解析从网络返回的音乐数据并转换为Music对象
 */
public class MusicInfoParser {

	/**
	 * 将HTML字符串中转义的字符转移
	 *
	 * @param str HTML格式的字符串
	 * @return 转义后的字符串
	 */
	public static String unescapeHtml(String str) {
		// Replacements run in order and "&amp;" goes first, so "&amp;nbsp;" becomes a space and
		// not "&nbsp;".
		return str.replaceAll("&amp;", "&").replaceAll("&ldquo;", "“").replaceAll("&rdquo;", "”").replaceAll("&nbsp;", " ")
				.replaceAll("&#39;", "’").replaceAll("&rsquo;", "’").replaceAll("&mdash;", "—").replaceAll("&apos;", "’");
	}

	/**
	 * 解析音乐列表数据
	 * @param data 网络返回的原始数据字符串
	 * @return 解析后的音乐列表结果
	 */
	public static GenericResult<List<Music>> parseMusics(String data) {
		GenericResult<List<Music>> result = new GenericResult<List<Music>>();
		try {
			// Unescaping runs on the whole text before JSON parsing, so entities inside every
			// value are replaced.
			data = unescapeHtml(data); // HTML转义字符处理
			JSONObject reqObj = new JSONObject(data);
			JSONArray musicArray = reqObj.optJSONArray("abslist");
			// A missing or empty "abslist" gives code 1002 with no data. A non-object entry throws
			// inside the loop and gives code 3001 for the whole list.
			if (musicArray != null && musicArray.length() > 0) {
				List<Music> musicList = new ArrayList<Music>();
				JSONObject musicItem;
				for (int i = 0; i < musicArray.length(); i++) {
					musicItem = musicArray.optJSONObject(i);
					String name = musicItem.optString("SONGNAME");  // 歌曲名
					String artist = musicItem.optString("ARTIST");  // 歌手名
					String album = musicItem.optString("ALBUM");    // 专辑名
					int duration = musicItem.optInt("DURATION"); 	// 歌曲时长
					int payMode = musicItem.optInt("PAY");       	// 付费类型

					// E.g. "MUSIC_12345" becomes "12345" and then rid 12345.
					String musicRid = musicItem.optString("MUSICRID").replace("MUSIC_", "");
					String n_minfo = musicItem.optString("n_minfo");
					String overseasBlock = musicItem.optString("overseas_copyright");
					String ALLARTISTID = musicItem.optString("allartistid"); 	// 全部歌手ID
					long albumId = musicItem.optLong("ALBUMID");				// 专辑ID
					long artistId = musicItem.optLong("ARTISTID");				// 歌手ID
					int overseasPay = musicItem.optInt("overseas_pay");			// 海外付费类型
					long musicId = StringUtils.parseLongOrZero(musicRid);

					int tPay = musicItem.optInt("tpay");
					int bitSwitch = musicItem.optInt("bitSwitch");

					// 创建一首歌曲实例
					Music tempMusic = new Music();
					tempMusic.bitSwitch = bitSwitch;
					tempMusic.tpay = tPay;

					tempMusic.rid = musicId; 			// 歌曲ID
					tempMusic.name = name;    			// 歌曲名
					tempMusic.artist = artist;    		// 歌手名
					tempMusic.artistId = musicItem.optLong("ARTISTID"); // 歌手ID
					tempMusic.album = album;   			// 专辑名
					tempMusic.duration = duration;  		// 歌曲时长
					// 采用固定前缀+付费类型的哈希值
					tempMusic.setExt(HashUtil.hash("acme" + payMode));
					tempMusic.setChargeType(payMode);
					tempMusic.overseasCopyright = overseasBlock;
					tempMusic.overseasPay = overseasPay;		// 海外付费类型
					tempMusic.allArtistIds = ALLARTISTID; 	// 全部歌手ID
					tempMusic.albumId = albumId;			// 专辑ID
					tempMusic.artistId = artistId;			// 歌手ID

					// 解析付费信息
					JSONObject payInfoJson = musicItem.optJSONObject("payInfo");
					// Pay fields come from the nested "payInfo" object, and minfo here is always
					// the n_minfo value, empty when absent.
					MusicExtraInfoParser.parsePayInfo(tempMusic, payInfoJson);
					tempMusic.setMinfo(n_minfo);
					// Only entries for which shouldHide returns true are added, so the list can be
					// shorter than abslist.
					if(FeatureGate.shouldHide(tempMusic)) {
						musicList.add(tempMusic);
					}
				}
				result.setData(musicList);
			} else {
				result.setCode(1002);
				result.setMessage("服务器返回数据为空");
				LogManager.warn("MusicInfoParser", "parseMusics abslist is empty");
			}
		} catch (Exception e) {
			// Any exception leaves data unset, sets code 3001 and keeps the exception message in
			// extra.
			LogManager.info("MusicInfoParser", "parseMusics:" + e.getMessage());
			result.setCode(3001);
			result.setMessage("解析错误");
			result.setExtra(e.getMessage());
		}
		return result;
	}

}
