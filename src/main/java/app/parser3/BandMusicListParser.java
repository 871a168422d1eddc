package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.log.LogManager;
import app.parser2.SingleMusicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BandMusicListParser extends BaseJsonParser<KwList<Music>> {

    BaseRequest source;

    public BandMusicListParser(BaseRequest source) {
        // On SDK builds the request's filter type is set before the request is stored, so source
        // must be non-null here or the constructor throws.
        if (AppConfig.isSdkBuild()) {
            source.setFilterType(FetchSongLitMusicType.Filter.getValue());
        }
        this.source = source;
    }

    @Override
    protected GenericResult<KwList<Music>> parseData(JSONObject j) {
        KwList<Music> items = new KwList<>();
        try {
            String jsonStr = j.optString("data");

            boolean filterMusic = false;

            if (null != this.source && this.source.getFilterType() == FetchSongLitMusicType.Filter.getValue()) {
                filterMusic = true;
            }

            LogManager.info("BandMusicListParser", " json:" + jsonStr);

            JSONObject jsonObject = new JSONObject(jsonStr);

            JSONArray jsonArray = jsonObject.optJSONArray("musiclist");

            items.setTotal(jsonObject.optInt("total"));

            List<Music> musicList = new ArrayList<>();
            if (jsonArray != null) {
                JSONObject jsObj;
                Music music;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsObj = jsonArray.optJSONObject(i);
                    if (null != jsObj) {

                        // Elements without a "musicSize" key go through parseMusic; those that
                        // have it go through parseMusicForApi.
                        if (!jsObj.has("musicSize")) {
                            music = SingleMusicParser.parseMusic(jsObj);
                        } else {
                            music = SingleMusicParser.parseMusicForApi(jsObj);
                        }

                        boolean hidden = music.isCopyrightLimited() && filterMusic;
                        if (!hidden) {
                            musicList.add(music);
                        }
                    }
                }
            }
            items.setList(musicList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<KwList<Music>> result = new GenericResult<>();
        result.setData(items);

        return result;
    }
}
