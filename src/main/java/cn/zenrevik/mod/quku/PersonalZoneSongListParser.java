/*
 * Turns a JSON response into an OnlineRootInfo holding at most one section. parseResponse unwraps
 * the "data" value and hands it to parseSectionObject. That method unwraps "object", builds the
 * section with the inherited parseJsonSection, and appends items from six optional arrays using
 * the matching inherited item parsers.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.log.LogMgr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalZoneSongListParser extends OnlineParser {

  public static OnlineRootInfo parseResponse(final String rsp) {
    LogMgr.debug("PersonalZoneSongListParser", "PersonalZoneSongListData: " + rsp);

    try {
      final JSONObject json = new JSONObject(rsp);

      // optString returns a nested object as its JSON text, so re-parsing it works whether "data"
      // arrives as an object or as a string holding one. Any failure in either step is logged and
      // turns into a null result.
      final String data = json.optString("data");
      return parseSectionObject(new JSONObject(data));
    } catch (final Exception e) {
      LogMgr.e("PersonalZoneSongListParser", "parse: " + e.toString());
      return null;
    }
  }

  private static OnlineRootInfo parseSectionObject(final JSONObject json) throws JSONException {
    OnlineRootInfo sectionList = null;

    // Without an "object" key the result is null, not an empty root.
    if (json.has("object")) {
      sectionList = createRootInfo();

      final String object = json.optString("object");
      final JSONObject objectJson = new JSONObject(object);
      final BaseOnlineSection section = parseJsonSection(objectJson);
      // The arrays are read in a fixed order, songlist, album, radio, artist, billboard and then
      // new_list, so items keep that grouping inside the section.
      if (objectJson.has("songlist")) {
        final JSONArray array = objectJson.optJSONArray("songlist");
        for (int i = 0; i < array.length(); i++) {
          section.add(parseJsonSongList(array.getJSONObject(i)));
        }
      }
      if (objectJson.has("album")) {
        final JSONArray array = objectJson.optJSONArray("album");
        for (int i = 0; i < array.length(); i++) {
          section.add(parseAlbum(array.getJSONObject(i)));
        }
      }
      if (objectJson.has("radio")) {
        final JSONArray array = objectJson.optJSONArray("radio");
        for (int i = 0; i < array.length(); i++) {
          section.add(parseRadio(array.getJSONObject(i)));
        }
      }
      if (objectJson.has("artist")) {
        final JSONArray array = objectJson.optJSONArray("artist");
        for (int i = 0; i < array.length(); i++) {
          section.add(parseArtist(array.getJSONObject(i)));
        }
      }
      if (objectJson.has("billboard")) {
        final JSONArray array = objectJson.optJSONArray("billboard");
        for (int i = 0; i < array.length(); i++) {
          section.add(parseBillboard(array.getJSONObject(i)));
        }
      }
      if (objectJson.has("new_list")) {
        final JSONArray array = objectJson.optJSONArray("new_list");
        for (int i = 0; i < array.length(); i++) {
          section.add(parseNewList(array.getJSONObject(i)));
        }
      }
      // The root is created before this check, so a null section still yields an empty root rather
      // than null.
      if (section != null) {
        sectionList.add(section);
      }
    }
    return sectionList;
  }
}
