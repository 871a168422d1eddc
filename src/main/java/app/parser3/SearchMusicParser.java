package app.parser3;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bean.GenericResult;
import app.cgi.AllSearchRequest;
import app.cgi.AlbumItem;
import app.cgi.BaseRequest;
import app.cgi.DailyDiscoveryRequest;
import app.cgi.DailyHotRequest;
import app.cgi.DailyReviewRequest;
import app.cgi.SongListItem;
import app.parser2.SingleMusicParser;

/**
 * 搜索
 */
public class SearchMusicParser extends CryptJsonParser<List<Music>> {
    /**
     * May be null. isFilter checks for that explicitly, and every instanceof test is simply false
     * for null.
     */
    private final BaseRequest source;

    public SearchMusicParser(BaseRequest source) {
        this.source = source;
    }

    @Override
    protected GenericResult<List<Music>> parseData(JSONObject json) {
        List<Music> result = new ArrayList<>();
        try {
            boolean isFreeAlbum = false;
            // The free flag applies only when the request is an AlbumItem whose album is marked
            // free.
            if (source instanceof AlbumItem) {
                AlbumInfo a = ((AlbumItem) source).getAlbum();
                if (a != null && a.isFree()) {
                    isFreeAlbum = true;
                }
            }

            // isFilter holds only when the request's filter type equals
            // FetchSongLitMusicType.Filter's value.
            boolean isFilter = source != null && source.getFilterType() == FetchSongLitMusicType.Filter.getValue();

            String data = json.optString("data");

            JSONObject resultJson = new JSONObject(data);

            JSONArray artistJsonArray = resultJson.optJSONArray("list");

            String searchGroup = resultJson.optString("searchGroup");

            if (artistJsonArray != null) {
                for (int i = 0; i < artistJsonArray.length(); i++) {
                    JSONObject jsonObject = artistJsonArray.optJSONObject(i);
                    if (jsonObject == null)
                        continue;

                    Music music = null;

                    if (jsonObject.has("musicSize")) {
                        music = SingleMusicParser.parseMusicForApi(jsonObject);
                    } else {
                        music = SingleMusicParser.parseSingleMusic(jsonObject, isFreeAlbum);
                    }

                    // Songs with a play link that come from any of the three daily requests get
                    // the limit position gxh_mc.
                    if (music.hasZenraTroPlayLink && (
                            source instanceof DailyDiscoveryRequest
                                    || source instanceof DailyHotRequest
                                    || source instanceof DailyReviewRequest)) {
                        music.setLimitPosition("gxh_mc");
                    }

                    music.alias = searchGroup;

                    boolean isCopyrighted = music.isCopyrightLimited() && AppConfig.isSdkBuild() && isFilter;
                    if (!isCopyrighted) {
                        result.add(music);
                    }

                    // These fields are set after the add, but the list holds the same object, so
                    // the returned songs still carry them. Dropped songs are modified too, but
                    // they are not returned.
                    if (source instanceof AllSearchRequest) {
                        AllSearchRequest allSearchRequest = (AllSearchRequest) source;
                        music.alias = searchGroup;
                        music.remark = allSearchRequest.getKeyword();
                        music.description = allSearchRequest.getDescription();
                        music.tag = allSearchRequest.getTag();
                        music.highlight = allSearchRequest.getHighlight();
                        music.playSrc = "Search";
                    }

                    if (source instanceof SongListItem) {
                        // The list name is used only when the song has no extra info and the name
                        // is non-empty.
                        if (TextUtils.isEmpty(music.getExtraInfo())) {
                            String listName = ((SongListItem) source).getListName();
                            if (!TextUtils.isEmpty(listName)) {
                                music.setExtraInfo(listName);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // A failure keeps the songs added before it and reports no error code.
            e.printStackTrace();
        }

        GenericResult<List<Music>> genericResult = new GenericResult<>();
        genericResult.setData(result);
        return genericResult;
    }
}
