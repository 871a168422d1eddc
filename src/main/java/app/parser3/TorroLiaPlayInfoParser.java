/*
 * Parses a playback-state response into an AlbumDetail. This covers a set of scalar settings, the
 * song list with the index of the current song, optional album info, and optional radio info
 * stored in a TryTokenInfo. Restricted songs are left out, and the songs that are kept get a fixed
 * marker prefixed to their playSource. A failure while parsing is logged and rethrown as a
 * RuntimeException. An empty or missing data field returns a result with no data set.
 */
package app.parser3;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.log.LogManager;
import app.model2.AlbumDetail;
import app.model2.TryTokenInfo;
import app.parser2.SingleMusicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TorroLiaPlayInfoParser extends CryptJsonParser<AlbumDetail> {
    /**
     * The log tag used for every message this parser writes.
     */
    private String tag = "TorroLiaPlayInfoParser";

    /**
     * The request is not used.
     */
    public TorroLiaPlayInfoParser(BaseRequest request) {
    }

    @Override
    protected GenericResult<AlbumDetail> parseData(JSONObject json) {
        GenericResult<AlbumDetail> result = new GenericResult<>();
        AlbumDetail albumDetail = new AlbumDetail();
        // optString returns an empty string for a missing key, so both a null response and absent
        // data take this branch and no data is set.
        if (json == null || json.optString("data").isEmpty()) {
            LogManager.error(tag, "parse json is null !");
        } else {
            try {
                String data = json.optString("data");
                JSONObject dataJson = new JSONObject(data);
                // Each scalar key is stored in an AlbumDetail setter whose name differs from the
                // key, so readers need this same pairing. For example, currentMusicId is read back
                // below through getCollectCount.
                albumDetail.setSongCount(dataJson.optInt("type"));
                albumDetail.setDescription(dataJson.optString("icon"));
                albumDetail.setTitle(dataJson.optString("darkIcon"));
                albumDetail.setPage(dataJson.optInt("terminalType"));
                albumDetail.setPicUrl(dataJson.optString("promptStatement"));
                albumDetail.setPlayCount(dataJson.optInt("promptDuration"));
                // This holds the current song id that the loop below compares with each kept
                // song's rid.
                albumDetail.setCollectCount(dataJson.optInt("currentMusicId"));
                albumDetail.setShareCount(dataJson.optInt("playProgress"));
                albumDetail.setFavorite(dataJson.optBoolean("configSwitch"));
                albumDetail.setDownloadCount(dataJson.optInt("loopMode"));
                albumDetail.setSortOrder(dataJson.optInt("albumPn"));
                albumDetail.setRanking(dataJson.optInt("albumRn"));
                albumDetail.setTotalCount(dataJson.optInt("radioId"));
                albumDetail.setTimestamp(dataJson.optLong("reportTime"));
                // The index stays -1 when the current song is not among the kept songs, including
                // when it was filtered out as restricted.
                int currentIndex = -1;
                List<Music> datalist = new ArrayList<>();
                JSONArray albumJson = dataJson.optJSONArray("musicList");
                if (albumJson != null) {
                    for (int i = 0; i < albumJson.length(); i++) {
                        JSONObject jsonObject = albumJson.optJSONObject(i);
                        Music item = SingleMusicParser.parseMusic(jsonObject);
                        // A non-object element leaves jsonObject null and throws here at the
                        // latest, which aborts the whole parse through the rethrow below.
                        item.imageUrl = jsonObject.optString("img");
                        // Restricted songs are skipped, so they neither appear in the list nor
                        // shift the current index.
                        if (!item.isRestricted()) {
                            if (!TextUtils.isEmpty(item.playSource)) {
                                item.playSource = ("跨端续播->" + item.playSource);
                            } else {
                                item.playSource = ("跨端续播->");
                            }
                            datalist.add(item);
                            // The index counts positions in the filtered list. For example, if
                            // song 0 is restricted and song 1 matches, currentIndex is 0. When ids
                            // repeat, the last match wins.
                            if (item.rid == albumDetail.getCollectCount()) {

                                currentIndex = datalist.size() - 1;
                            }
                        }
                    }
                }
                albumDetail.setCurrentIndex(currentIndex);
                albumDetail.setMusicList(datalist);
                // Album info and try info are attached only when their objects exist; otherwise
                // AlbumDetail keeps whatever defaults it has for them.
                AlbumInfo albumInfoBean = new AlbumInfo();
                JSONObject albumInfo = dataJson.optJSONObject("albumInfo");
                if (albumInfo != null) {
                    albumInfoBean.setArtist(albumInfo.optString("artist"));
                    albumInfoBean.setReleaseDate(albumInfo.optString("releaseDate"));
                    albumInfoBean.setName(albumInfo.optString("name"));
                    albumInfoBean.setStar(albumInfo.optInt("isstar", 0) == 1);
                    albumInfoBean.setArtistId(albumInfo.optLong("artistId"));
                    albumInfoBean.setImageUrl(albumInfo.optString("pic"));
                    // The sized image URLs here come from the img120, img300 and img500 keys.
                    albumInfoBean.setImageUrl120(albumInfo.optString("img120"));
                    albumInfoBean.setImageUrl300(albumInfo.optString("img300"));
                    albumInfoBean.setImageUrl500(albumInfo.optString("img500"));
                    albumInfoBean.setId(albumInfo.optLong("id"));
                    albumInfoBean.setMusicNum(albumInfo.optString("musicNum"));
                    albumInfoBean.setDescription(albumInfo.optString("desc"));
                    albumDetail.setAlbumInfo(albumInfoBean);
                }
                TryTokenInfo tryTokenInfo = new TryTokenInfo();
                JSONObject radioInfo = dataJson.optJSONObject("radioInfo");
                if (radioInfo != null) {
                    // The radioInfo keys are stored in TryTokenInfo setters whose names differ
                    // from them, so readers must use this same pairing.
                    tryTokenInfo.setVipMusicTry(radioInfo.optString("sourceid"));
                    tryTokenInfo.setVinylMusicTry(radioInfo.optString("onlinedate"));
                    tryTokenInfo.setSuperQualityTry(radioInfo.optString("songdate"));
                    tryTokenInfo.setAlQualityTry(radioInfo.optString("type"));
                    tryTokenInfo.setHrQualityTry(radioInfo.optString("img300"));
                    tryTokenInfo.setIxroVikTry(radioInfo.optString("img500"));
                    tryTokenInfo.setVipSuperTry(radioInfo.optString("isshow"));
                    tryTokenInfo.setVehicleTry(radioInfo.optString("img100"));
                    tryTokenInfo.setCustomTry(radioInfo.optString("imgBlur"));
                    tryTokenInfo.setTrialToken(radioInfo.optString("name"));
                    tryTokenInfo.setDialogText(radioInfo.optString("listencnt"));
                    tryTokenInfo.setNoticeText(radioInfo.optString("img55"));
                    tryTokenInfo.setButtonText(radioInfo.optString("id"));
                    albumDetail.setTryInfo(tryTokenInfo);
                }
            } catch (Exception e) {
                LogManager.error(tag, "parse exception : " + e.getMessage());
                // Rethrowing means callers see an exception instead of a partial AlbumDetail.
                throw new RuntimeException(e);
            }
            // This is reached only when parsing completes, so data is set only on success.
            result.setData(albumDetail);
        }
        return result;
    }
}
