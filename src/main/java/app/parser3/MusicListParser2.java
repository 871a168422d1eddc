/*
 * Parses data.list into Music objects. It picks the song parser by whether an element has
 * musicSize, and drops restricted songs only when filtering applies. In an SDK build the
 * constructor puts the request into filter mode, and parseData reads that mode back.
 */
package app.parser3;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import cn.zenrevik.base.util.AppConfig;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.parser2.SingleMusicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicListParser2 extends CryptJsonParser<List<Music>> {

  BaseRequest request;

  public MusicListParser2(BaseRequest req) {
    // This must happen before parsing, because parseData decides filtering from the filter type
    // stored on this request.
    if (AppConfig.isSdkBuild()) {
      req.setFilterType(FetchSongLitMusicType.Filter.getValue());
    }

    this.request = req;
  }

  @Override
  protected GenericResult<List<Music>> parseData(JSONObject json) {
    GenericResult<List<Music>> result = new GenericResult<>();

    List<Music> musiclist = new ArrayList<>();
    String data = null;
    try {
      data = json.optString("data");
      boolean isFilter = true;
      // Filtering is on only when the request exists and asks for the Filter type.
      if (this.request == null || this.request.getFilterType() != FetchSongLitMusicType.Filter.getValue()) {
        isFilter = false;
      }

      JSONObject dataObj = new JSONObject(data);
      JSONArray datalist = dataObj.optJSONArray("list");

      if (datalist != null) {
        for (int i = 0; i < datalist.length(); i++) {
          JSONObject jsonObject = datalist.optJSONObject(i);
          Music item;
          // Elements that carry musicSize go through the API-format parser and the rest through
          // the plain one; a non-object element throws here, which ends the loop with the songs
          // parsed so far.
          if (!jsonObject.has("musicSize")) {
            item = SingleMusicParser.parseMusic(jsonObject);
          } else {
            item = SingleMusicParser.parseMusicForApi(jsonObject);
          }
          boolean isEffect = item.isRestricted();
          // A song is dropped only when all three hold: filtering is requested, the song is
          // restricted, and this is an SDK build. For example, a restricted song in a non-SDK
          // build is still added.
          if (!isFilter || !isEffect || !AppConfig.isSdkBuild()) {
            musiclist.add(item);
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    result.setData(musiclist);

    return result;
  }

}
