package cn.zenrevik.open.inner.parser;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicSize;
import cn.zenrevik.base.crypt.MD5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对返回Music信息的处理
 *
 */
public class SingleMusicParserUtils {
	
	/**
	 * The declared JSONException never escapes, because the try below catches Exception; a null
	 * object or a failure part way through gives a Music whose fields stop at the point of
	 * failure.
	 */
	public static Music parseMusicForApi(JSONObject commonObject) throws JSONException {
		Music music = new Music();
		try {
			music.releaseDate = commonObject.optString("releaseDate");
			JSONArray jsonArray = commonObject.optJSONArray("musicSize");
			List<MusicSize> listMusicSize = new ArrayList<MusicSize>();
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// optJSONObject gives null for an element that is not an object; the next line
					// then throws, and the catch returns the Music with only releaseDate filled.
					JSONObject json = jsonArray.optJSONObject(i);
					MusicSize musicSize = new MusicSize();
					musicSize.setMusicSize(json.optString("size")); 
					musicSize.setFormat(json.optString("format"));
					listMusicSize.add(musicSize);
				}
			}
			JSONArray noVipFormatarr = commonObject.optJSONArray("noVipFormat");
			List<String> noVipFormatS = new ArrayList<String>();
			if (noVipFormatarr != null && noVipFormatarr.length() > 0) {
				for (int i = 0; i < noVipFormatarr.length(); i++) {
					// Each element is turned into text by string concatenation, so a number
					// becomes its decimal text and a JSON null becomes the word null.
					noVipFormatS.add(noVipFormatarr.get(i)+"");
				}
			}
			JSONArray formatArr = commonObject.optJSONArray("format");
			List<String> formatS = new ArrayList<String>();
			if (formatArr != null && formatArr.length() > 0) {
				for (int i = 0; i < formatArr.length(); i++) {
					formatS.add(formatArr.get(i)+"");
				}
			}
			music.albumId = commonObject.optInt("albumId");
			music.album = commonObject.optString("album");
			// artistId and the id read into rid are taken as long, unlike albumId and duration,
			// which are read as int.
			music.artistId = commonObject.optLong("artistId");
			music.artist = commonObject.optString("artist");
			music.imageUrl = commonObject.optString("pic");
			music.duration = commonObject.optInt("duration");
			music.name = commonObject.optString("name");
			music.rid = commonObject.optLong("id");
			music.overseasPay = commonObject.optInt("overseasPay");
			music.overseasCopyright = commonObject.optString("overseasCopyright");
			String mvFlag = commonObject.optString("mvFlag");
			// hasMv is true only for the exact string "1"; a missing key gives an empty string and
			// so false.
			music.hasMv = "1".equals(mvFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return music;
	}

	/**
	 * 将查询出的歌曲信息统一处理，返回单首歌曲的信息
	 */
	public static Music parseSingleMusic(JSONObject jsObj) {
		// This method declares no checked exception; a null jsObj or any failure below leaves the
		// returned Music with only the fields set before it.
		Music music = new Music();
		try {
			String name = jsObj.optString("name");// 歌名

			String artist = jsObj.optString("artist");// 歌手
			String album = jsObj.optString("album");// 专辑
			int duration = jsObj.optInt("duration");// 时长
			int pay = jsObj.optInt("pay");// 付费
			int tpay = jsObj.optInt("tpay");

			long id = jsObj.optLong("id");// id
			int albumId = jsObj.optInt("albumId");
			int copyright = jsObj.optInt("copyright");
			long artistId = jsObj.optLong("artistId");
			String minfo = jsObj.optString("minfo");
			int ots = jsObj.optInt("overseasPay");// 海外付费
			String oc = jsObj.optString("overseasCopyright");// 海外版权

			music.releaseDate = jsObj.optString("releaseDate"); // 获取发行时间
			music.tpay = tpay;
			// ext3 is written only when tpay is non-zero; for tpay 0 it keeps whatever value a new
			// Music has.
			if (tpay != 0) {
				music.ext3 = true;
			}
			 
			music.rid = id;
			music.name = name;

			music.artistId = artistId;
			music.artist = artist;
			music.albumId = albumId;
			music.album = album;
			music.duration = duration;

			music.overseasCopyright = oc;
			music.overseasPay = ots;
			// ext gets the MD5 of a fixed prefix with pay appended as decimal text, so pay 0 and
			// pay 2 give different hashes; setChargeType keeps the raw pay value.
			music.setExt(MD5.encode("kuwo" + pay));
			music.setChargeType(pay);

			// minfo is passed on unchanged and is an empty string when the key is absent.
			music.parseResourceStringFromQuku(minfo);
			music.imageUrl = jsObj.optString("pic");//歌曲海报

			//解析MV字段
			String mvFlag = jsObj.optString("mvFlag");
			music.hasMv = "1".equals(mvFlag);
			
			if (copyright == 0) {
				music.ext1 = false;
			} else {
				music.ext1 = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return music;
	}
}
