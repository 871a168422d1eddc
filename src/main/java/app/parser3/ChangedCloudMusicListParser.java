/*
 * Reads a cloud playlist's metadata and tracks into a ChangedCloudMusicList. The input is the
 * "data" field, an object or a JSON string. The tracks are wrapped in a KwList that shares the
 * playlist's total. Each "musiclist" entry goes to one of two SingleMusicParser methods, chosen by
 * whether it has a "musicSize" key. Any exception is logged and the partly filled object is still
 * returned, marked valid. Because the music KwList is attached only as the try block's last step,
 * a failure at any point leaves the playlist without it.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.list.cloud.bean.ChangedCloudMusicList;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.log.LogManager;
import app.parser2.SingleMusicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangedCloudMusicListParser extends CryptJsonParser<ChangedCloudMusicList> {

    /**
     * The request is stored in provider, which parseData does not read.
     */
    public ChangedCloudMusicListParser(BaseRequest provider) {
        this.provider = provider;
    }

    private BaseRequest provider;
    @Override
    protected GenericResult<ChangedCloudMusicList> parseData(JSONObject json) {
        ChangedCloudMusicList cloudMusicList = new ChangedCloudMusicList();
        KwList<Music> musicKwList = new KwList<>();
        try {
            String dataString1 = json.optString("data");
            // A missing "data" gives an empty string, which fails to parse here, so no field is
            // set.
            JSONObject object1 = new JSONObject(dataString1);

            boolean songchange = object1.optBoolean("songchange");
            cloudMusicList.setSongChanged(songchange);

            String uname = object1.optString("uname");
            cloudMusicList.setUserName(uname);

            int playnum = object1.optInt("playnum");
            cloudMusicList.setPlayCount(playnum);

            String pic = object1.optString("pic");
            cloudMusicList.setPic(pic);

            int sharenum = object1.optInt("sharenum");
            cloudMusicList.setShareCount(sharenum);

            String title = object1.optString("title");
            cloudMusicList.setTitle(title);

            long sig = object1.optLong("sig");
            cloudMusicList.setSig(sig);

            long uid = object1.optLong("uid");
            cloudMusicList.setUid(uid);

            long ctime = object1.optLong("ctime");
            cloudMusicList.setCreateTime(ctime);

            long songtime = object1.optLong("songtime");
            cloudMusicList.setSongTime(songtime);

            long abstime = object1.optLong("abstime");
            cloudMusicList.setAbsTime(abstime);

            long lid = object1.optLong("id");
            cloudMusicList.setId(lid);

            // The same total, defaulting to 0, is stored on both the track KwList and the
            // playlist, so either can report it.
            int total = object1.optInt("total", 0);
            musicKwList.setTotal(total);
            cloudMusicList.setTotal(total);

            JSONArray array = object1.optJSONArray("musiclist");
            if (array!=null){
                List<Music> musicList = new ArrayList<Music>();
                for (int i=0;i<array.length();i++){
                    JSONObject jsonObject = array.optJSONObject(i);
                    Music music;
                    // An entry with "musicSize" goes to parseMusicForApi, and any other entry to
                    // parseSingleMusic with false. An entry that is not an object is null here, so
                    // has() throws and the catch drops every track.
                    if (!jsonObject.has("musicSize")) {
                        music = SingleMusicParser.parseSingleMusic(jsonObject, false);
                    } else{
                        music = SingleMusicParser.parseMusicForApi(jsonObject);
                    }
                    // Whatever the chosen parser returns is added without a null check.
                    musicList.add(music);
                }
                musicKwList.setList(musicList);
            }
            cloudMusicList.setMusicList(musicKwList);
        } catch (Exception e) {
            LogManager.errorWithThrowable("ChangeMusicListByPidParser", "parse", e);
        }
        GenericResult<ChangedCloudMusicList> gResult  = new GenericResult<ChangedCloudMusicList>();
        gResult.setData(cloudMusicList);
        // The result is marked valid even after a caught exception, so this flag does not show
        // whether parsing finished.
        gResult.setValid(true);
        return gResult;
    }
}
