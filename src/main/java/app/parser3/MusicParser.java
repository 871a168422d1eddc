/*
 * Parses a collected-songs response into a KwList of Music that also carries the server total.
 * Each song is built from its id, name, url, album id and artist, gets source type 3, and has a
 * file format derived from its URL. On any failure the result gets code 3004 and a message instead
 * of data.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.UrlUtil;
import app.task.PathManager;

import app.bean.GenericResult;
import app.cgi.CollectedRequest;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicParser extends CryptJsonParser<KwList<Music>> {
    /**
     * Stored by the constructor but never read during parsing.
     */
    private CollectedRequest request;

    public MusicParser(CollectedRequest request) {
        this.request = request;
    }

    @Override
    protected GenericResult<KwList<Music>> parseData(JSONObject json) {
        // The whole response is logged at debug level before parsing starts.
        LogManager.debug("MusicParser", "parse: " + json.toString());
        GenericResult<KwList<Music>> result = new GenericResult<>();
        KwList<Music> musicList = new KwList<>();
        List<Music> dataList = new ArrayList<>();
        try {
            JSONObject dataJson = json.optJSONObject("data");
            musicList.setTotal(dataJson.optInt("total"));
            JSONArray songs = dataJson.optJSONArray("list");
            // A missing data object or list makes this throw, and the catch reports it as the
            // decode error with code 3004.
            if (songs.length() > 0) {
                for (int i = 0; i < songs.length(); i++) {
                    JSONObject songJson = songs.optJSONObject(i);
                    dataList.add(parseMusic(songJson));
                }
            }
            musicList.setList(dataList);

            // Data is set only on success, so a failed parse returns a result with no data.
            result.setData(musicList);
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(3004);
            result.setMessage("解码数据失败");
        }

        return result;
    }

    private Music parseMusic(JSONObject songJson) {
        Music music = new Music();
        music.rid = songJson.optLong("id");
        music.name = songJson.optString("name");
        music.url = songJson.optString("url");
        music.albumId = songJson.optInt("albumId");
        music.artist = songJson.optString("artist");
        music.sourceType = 3;
        // The format is the extension of the path that UrlUtil.getCachePath builds for the URL
        // under the temp directory.
        music.fileFormat = FileUtils.getExtension(UrlUtil.getCachePath(music.url, PathManager.getTempDir()));
        return music;
    }
}
