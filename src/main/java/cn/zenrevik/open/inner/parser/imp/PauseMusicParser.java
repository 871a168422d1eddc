/*
 * Extracts the song id and a second count from the data string into one Music.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.inner.param.PauseMusicParam;

import org.json.JSONObject;

public class PauseMusicParser extends BaseParser<Music> {

	public PauseMusicParser(PauseMusicParam param) {
		
	}

	@Override
	protected DataResult<Music> parse(JSONObject json) {
		Music result = new Music();
		
		DataResult<Music> dataResult = new DataResult<>();
		
		try {
			String dataStr = json.getString("data");
			JSONObject data = new JSONObject(dataStr);
			// The id arrives as a string and is parsed to a long; a missing or non-numeric id
			// throws.
			result.rid = Long.parseLong(data.getString("id"));
			result.second = data.getLong("second");
			
		} catch (Exception e) {
			e.printStackTrace();

			// Any failure sets code 1002 and a message saying phone-side playback info is empty.
			// The Music is still attached, possibly with rid already filled.
			dataResult.setCode(1002);
			dataResult.setMessage("手机端播放信息为空");
			
		}

		dataResult.setData(result);
		return dataResult;
	}
}
