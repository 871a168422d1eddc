/*
 * Decodes a UTF-8 byte buffer as a JSON object and maps its album fields into an AlbumInfo wrapped
 * in a DataResult. A parse failure is reported through the result's code 3002, message and extra
 * instead of being thrown.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

public class AlbumParser {

	public static DataResult<AlbumInfo> parseAlbumInfo(byte[] buffer) {
		DataResult<AlbumInfo> result = new DataResult<AlbumInfo>();
		
		String str = StringUtils.decodeUtf8(buffer);
		
		JSONObject root = null;
		try {
			root = new JSONObject(str);
		} catch(Exception e) {
			result.setCode(3002);
			result.setMessage("解析异常");
			result.setExtra(e.getMessage());
		}
		
		if(root != null) {
			String name = root.optString("album");
			String id = root.optString("albumID");
			String albumPic = root.optString("albumpic");
			int albumNum = root.optInt("album_collnum");
			String desc = root.optString("desc");
			String artist = root.optString("artist");
			long artistID = root.optLong("atid");
			String artistImage = root.optString("artpic");
			
			// Only an isstar of exactly 1 marks auditions true; 0, a missing key or any other
			// number gives false.
			int auditions = root.optInt("isstar");
			AlbumInfo data = new AlbumInfo();
			data.setName(name);
			data.setId(id);
			data.setImageUrl(albumPic);
			data.setDescription(desc);
			data.setArtist(artist);
			data.setArtistID(artistID);
			data.setAuditions(auditions == 1);
			
			result.setData(data);
		}
		
		// The result is always returned; after a parse failure it carries only the error fields
		// and no data.
		return result;
	}
	
	
	
}
