/*
 * Parses song lists for search, album, playlist and daily recommendation requests into a KwList of
 * Music. The request's type decides the extra handling. Square albums change how songs are parsed,
 * and daily requests tag personalized songs with a recommend source. All-search requests stamp
 * search context on each song, and playlist requests fill in a missing album name. Restricted
 * songs are dropped only when filtering is requested in an SDK build.
 */
package app.parser3;

import android.text.TextUtils;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import cn.zenrevik.base.util.AppConfig;

import app.bean.GenericResult;
import app.cgi.AllSearchRequest;
import app.cgi.AlbumItem;
import app.cgi.BaseRequest;
import app.cgi.DailyDiscoveryRequest;
import app.cgi.DailyHotRequest;
import app.cgi.DailyReviewRequest;
import app.cgi.SongListItem;
import app.parser2.SingleMusicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchParser extends CryptJsonParser<KwList<Music>> {
    /**
     * This may be null; every instanceof check below then fails, so no request-specific handling
     * runs and filtering stays off.
     */
    private final BaseRequest request;

    public SearchParser(BaseRequest request) {
        this.request = request;
    }

    @Override
    protected GenericResult<KwList<Music>> parseData(JSONObject json) {
        KwList<Music> kwList = new KwList<>();
        try {
            boolean isSquareSong = false;
            // Only an album request whose album is a square album switches the single-song parser
            // into square mode.
            if (request instanceof AlbumItem) {
                AlbumItem mRequest = (AlbumItem) request;
                if (mRequest.getAlbum() != null && mRequest.getAlbum().isSquareAlbum()) {
                    isSquareSong = true;
                }
            }
            boolean isFilter = true;
            // This parser never changes the request's filter type, so filtering depends entirely
            // on what the caller set.
            if (request == null || request.getFilterType() != FetchSongLitMusicType.Filter.getValue()) {
                isFilter = false;
            }
            String data = json.optString("data");
            // An absent data key gives an empty string that fails to parse here, so neither the
            // total nor the list is set.
            JSONObject dataObj = new JSONObject(data);

            JSONArray songs = dataObj.optJSONArray("list");
            kwList.setTotal(dataObj.optInt("total"));
            // The search group is read once and copied onto every song, including songs that the
            // filter later drops.
            String searchGroup = dataObj.optString("searchGroup");
            List<Music> tempList = new ArrayList<>();
            if (songs != null) {
                for (int i = 0; i < songs.length(); i++) {
                    JSONObject songObj = songs.optJSONObject(i);
                    if (songObj != null) {
                        Music music;
                        // Elements that carry musicSize go through the API-format parser, and the
                        // square flag is used only for the others.
                        if (!songObj.has("musicSize")) {
                            music = SingleMusicParser.parseSingleMusic(songObj, isSquareSong );
                        }else {
                            music = SingleMusicParser.parseMusicForApi(songObj);
                        }
                        // A personalized song gets the source tag only for the three daily request
                        // types.
                        if (music.personalized) {
                            if (request instanceof DailyDiscoveryRequest ||
                                    request instanceof DailyHotRequest ||
                                    request instanceof DailyReviewRequest){
                                music.setRecommendSource("gxh_mc");
                            }
                        }
                        music.searchGroup = searchGroup;
                        boolean isEffect = music.isRestricted();
                        // A song is dropped only when filtering is requested, the song is
                        // restricted, and this is an SDK build.
                        if (!isFilter
                                || !isEffect || !AppConfig.isSdkBuild()) {
                            tempList.add(music);
                        }

                        // The search context is set after the song has been added. The list holds
                        // the same Music object, so the returned entry still carries this context.
                        if (request instanceof AllSearchRequest) {
                            AllSearchRequest searchRequest = (AllSearchRequest) (request);
                            music.searchGroup = (searchGroup);
                            music.searchKeyword = searchRequest.getKeyword();
                            music.searchType = searchRequest.getSearchType();
                            music.searchPage = searchRequest.getPn();
                            music.searchPageSize = searchRequest.getRn();
                            music.playSource = ("Search");
                        }
                        if (request instanceof SongListItem) {

                            // The playlist's album name is used only when the song has no album
                            // and the request supplies a non-empty one.
                            if (TextUtils.isEmpty(music.album)) {
                                SongListItem searchRequest = (SongListItem) (request);
                                String albumName = searchRequest.getAlbumName();
                                if (!TextUtils.isEmpty(albumName)) {
                                    music.album = albumName;
                                }
                            }
                        }
                    }
                }
            }
            // The list is set only after the loop completes, so an exception midway leaves the
            // KwList with the total but no list.
            kwList.setList(tempList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A fresh result wrapping the KwList is returned even after an exception.
        GenericResult<KwList<Music>> res = new GenericResult<>();
        res.setData(kwList);
        return res;
    }
}
