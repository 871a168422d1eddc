/*
 * Reads a paid album's price information from a UTF-8 JSON body and reports failures through
 * result codes. A body that is not JSON gives 3002. A body with no "data" object gives 3001,
 * taking its message and code from "meta" when present. Only a positive price yields an
 * AlbumPayInfo.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.AlbumPayInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.param.AlbumPayInfoParam;
import cn.zenrevik.open.inner.parser.IParser;

import org.json.JSONObject;

/**
 * 专辑(专栏)付费信息解析类
 */
public class AlbumPayInfoParser implements IParser<AlbumPayInfo> {

	private static final String TAG = "AlbumPayInfoParser";

	private AlbumPayInfoParam param;

	public AlbumPayInfoParser(AlbumPayInfoParam param) {
		this.param = param;
	}

	@Override
	public DataResult<AlbumPayInfo> parse(byte[] data) {
		String json = StringUtils.decodeUtf8(data);

		JSONObject jsonObject = null;
		DataResult<AlbumPayInfo> dataResult = new DataResult<>();

		try {
			jsonObject = new JSONObject(json);
		} catch (Exception e) {
			KwLog.info(TAG, "e: " + e.getMessage());
			dataResult.setCode(3002);
			dataResult.setMessage("解析异常");
		}

		// After a parse failure jsonObject stays null, so the 3002 result set in the catch is
		// returned untouched.
		if (jsonObject != null) {
			JSONObject jsonData = jsonObject.optJSONObject("data");
			JSONObject jMeta = jsonObject.optJSONObject("meta");

			if (jsonData == null) {
				if (jMeta != null) {
					int meta_code = jMeta.optInt("code");
					String meta_msg = jMeta.optString("msg");
					dataResult.setCode(3001);
					dataResult.setMessage(meta_msg);
					// The server's own meta code goes into extra as text, while the result code
					// stays 3001; for example, meta code 40001 gives extra "code: 40001".
					dataResult.setExtra("code: " + meta_code);
				} else {
					dataResult.setCode(3001);
					dataResult.setMessage("解析错误");
					dataResult.setExtra("meta is null");
				}
			} else {
				double price = jsonData.optDouble("price", 0.0);
				String desc = jsonData.optString("desc");
				String word = jsonData.optString("word");
				int totalCnt = jsonData.optInt("totalCnt");

				// A price of 0, a negative price, or a missing price (which defaults to 0.0)
				// returns a result with no data and no code set here.
				if (price > 0) {
					AlbumPayInfo info = new AlbumPayInfo();
					info.setPrice(price);
					info.setDesc(desc);
					info.setSoldCount(totalCnt);
					info.setWord(word);
					dataResult.setData(info);
				}
			}
		}

		return dataResult;
	}
}
