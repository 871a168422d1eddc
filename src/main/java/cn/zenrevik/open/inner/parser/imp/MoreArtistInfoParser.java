/*
 * Fills one ArtistInfo from the data object of an artist response. Fields are copied in order. An
 * exception part way, such as a missing data object, leaves the earlier fields set and the later
 * ones at their defaults. The partly filled object is still returned.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.param.BaseParam;

import org.json.JSONObject;

/**
 * 单个艺术家的个人信息
 * 
 */
public class MoreArtistInfoParser extends BaseParser<ArtistInfo> {

	public MoreArtistInfoParser(BaseParam param) {
		
	}

	@Override
	protected DataResult<ArtistInfo> parse(JSONObject json) {
		ArtistInfo result = new ArtistInfo();
		
		try {
			JSONObject data = json.optJSONObject("data");
			result.setBirthday(data.optString("birthday"));
			result.setPlaycnt(data.optInt("playcnt"));
			result.setCountry(data.optString("country"));
			result.setEnglishName(data.optString("englishName"));
			result.setGener(data.optString("gener"));
			// albumNum is stored as a string while musicNum is read as an int.
			result.setAlbumCount(data.optString("albumNum"));
			result.setMusicCount(data.optInt("musicNum"));
			result.setWeight(data.optString("weight"));
			result.setLanguage(data.optString("language"));
			
			// pic is preferred for the main image; when it is blank or null, headPic is used
			// instead.
			result.setImageUrl(data.optString("pic"));
			if(StringUtils.isBlankOrNull(result.getImageUrl())){
				result.setImageUrl(data.optString("headPic"));
			}

			// headPic is stored as the small image whatever the choice above was.
			result.setSmallImageUrl(data.optString("headPic"));
			result.setBirthplace(data.optString("birthplace"));
			result.setConstellation(data.optString("constellation"));
			result.setTall(data.optString("tall"));
			// The id is read as a long and turned into text, giving "0" when absent.
			result.setItemId(String.valueOf(data.optLong("id")));
			result.setName(data.optString("name"));
			result.setDescription(data.optString("desc"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DataResult<ArtistInfo> dataResult = new DataResult<>();
		dataResult.setData(result);
		return dataResult;
	}

}
