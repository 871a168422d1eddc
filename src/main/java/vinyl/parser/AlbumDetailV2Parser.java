/*
 * Decodes an album-detail response and builds a VinylAlbumDetailInfo holding album metadata,
 * per-track VinylMusicInfo entries, equipment details and image groups. parse runs its stages in
 * order: CacheRouter.lookupPrimary, JSON parsing, the status check and the data lookup. It returns
 * a buildError result at the first stage that fails. parseDetail then hands tracks to parseMusic,
 * the equi object to parseAlbumInfo (which calls parseLabels and parseItemList), and the img array
 * to parseImages. The album id given at construction is stamped on every track.
 */
package vinyl.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.StringUtils;
import app.codec2.CacheRouter;
import app.log.LogManager;
import app.bean.GenericResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumDetailV2Parser implements Parser<VinylAlbumDetailInfo> {

    private static final String TAG = "AlbumDetailV2Parser";
    private final String albumId;

    public AlbumDetailV2Parser(String albumId) {
        this.albumId = albumId;
    }

    /**
     * Every error path goes through here, so error results carry code, message and extra, and this
     * class sets neither data nor a valid flag on them.
     */
    private GenericResult<VinylAlbumDetailInfo> buildError(int code, String msg, String extra) {
        GenericResult<VinylAlbumDetailInfo> result = new GenericResult<>();
        result.setCode(code);
        result.setMessage(msg);
        result.setExtra(extra);
        return result;
    }

    @Override
    public GenericResult<VinylAlbumDetailInfo> parse(byte[] data) {
        // Unlike the JSON stage, this lookup has no try block, so a throw from it propagates to
        // the caller.
        String kwDecodeData = CacheRouter.lookupPrimary(new String(data));
        if (TextUtils.isEmpty(kwDecodeData)) {
            return buildError(3001, "解析错误", "DES.decrypt fail");
        }

        JSONObject dataObj = null;
        try {
            dataObj = new JSONObject(kwDecodeData);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        if (dataObj == null) {
            // 解析异常
            return buildError(3001, "解析错误", "data is not json");
        }


        // A missing status reads as 0 and passes this check.
        int code = dataObj.optInt("status");
        if (code != 0) {
            return buildError(3003, "请求错误", "status: " + code);
        }

        JSONObject dataObj2 = dataObj.optJSONObject("data");
        if (dataObj2 == null) {
            return buildError(3001, "解析错误", "不包含data字段");
        }

        // Null means only that the track list was absent or empty; if every track lacks formats,
        // parseDetail still returns an object, just with no tracks.
        VinylAlbumDetailInfo ads = parseDetail(dataObj2);
        if (ads == null) {
            return buildError(1002, "服务器返回数据为空", "list is null or empty");
        }

        GenericResult<VinylAlbumDetailInfo> result = new GenericResult<>();
        // Valid is false when parseMusic skipped every track, though the code is still 0 and the
        // album data is returned.
        result.setValid(!ads.getMusics().isEmpty());
        result.setData(ads);
        result.setCode(0);
        result.setMessage("success");
        return result;
    }


    private VinylAlbumDetailInfo parseDetail(JSONObject jObj) {
        JSONArray trackArray = jObj.optJSONArray("list");
        if (trackArray == null || trackArray.length() == 0) {
            return null;
        }

        VinylAlbumDetailInfo ads = new VinylAlbumDetailInfo();

        String name = jObj.optString("name");
        int aid = jObj.optInt("aid");
        String pic204 = jObj.optString("pic_204");

        // Tracks get https_pic_204 when HTTPS is on, but the album's own setPic204 below always
        // reads pic_204.
        if (AppConfig.isHttpsEnabled()){
            pic204 = jObj.optString("https_pic_204");
        }

        List<VinylMusicInfo> tracks = new ArrayList<>();
        int size = trackArray.length();
        for (int j = 0; j < size; j++) {
            // parseMusic returns null for tracks without format entries; those are dropped, so
            // list positions can differ from array indices.
            VinylMusicInfo track = parseMusic(trackArray, j);
            if (track != null) {
                track.setAid(aid);
                track.setAlbumName(name);
                track.setPic(pic204);
                tracks.add(track);
            }
        }
        ads.setMusics(tracks);
        // The album id stored here is the response's numeric aid; the constructor's albumId goes
        // only onto tracks.
        ads.setAlbumId(aid);
        ads.setAlbumName(name);
        ads.setCover(jObj.optString("pic"));
        ads.setPic60(jObj.optString("pic_60"));
        ads.setPic204(jObj.optString("pic_204"));
        ads.setPic300(jObj.optString("pic_300"));
        ads.setArtist(jObj.optString("artist"));
        ads.setCollect(jObj.optInt("collect"));
        ads.setCollectNum(jObj.optInt("collectnum"));
        ads.setPublishTime(jObj.optString("releasesdate"));
        ads.setGenre(jObj.optString("style"));
        ads.setAlbumExtra(parseAlbumInfo(jObj.optJSONObject("equi")));
        ads.setEquiFirst(jObj.optBoolean("equifirst"));
        List<List<String>> img = parseImages(jObj.optJSONArray("img"));
        ads.setImages(img);
        return ads;
    }


    /**
     * A missing equi object yields an empty AlbumExtra rather than null.
     */
    private VinylAlbumDetailInfo.AlbumExtra parseAlbumInfo(JSONObject jObj) {
        VinylAlbumDetailInfo.AlbumExtra equi = new VinylAlbumDetailInfo.AlbumExtra();

        if (jObj == null) {
            return equi;
        }

        equi.setAid(jObj.optInt("aid"));
        equi.setName(jObj.optString("name"));
        equi.setPic(jObj.optString("pic"));
        equi.setPic60(jObj.optString("pic_60"));
        equi.setPic204(jObj.optString("pic_204"));
        equi.setArtist(jObj.optString("artist"));
        equi.setRecommend(jObj.optString("recommend"));
        equi.setTransfer(jObj.optString("transfer"));
        equi.setLabels(parseLabels(jObj.optJSONArray("label")));
        equi.setPlayers(parseItemList(jObj.optJSONArray("player")));
        equi.setPreamps(parseItemList(jObj.optJSONArray("preamp")));
        equi.setConverters(parseItemList(jObj.optJSONArray("converter")));
        equi.setCartridges(parseItemList(jObj.optJSONArray("cartridge")));
        return equi;
    }

    /**
     * Used for the player, preamp, converter and cartridge arrays, which share the id, name,
     * content and icon fields; a missing or empty array gives an empty list.
     */
    private List<VinylAlbumDetailInfo.AlbumExtra.Device> parseItemList(JSONArray jArray) {
        List<VinylAlbumDetailInfo.AlbumExtra.Device> label = new ArrayList<>();
        if (jArray == null || jArray.length() <= 0) {
            return label;
        }

        for (int j = 0; j < jArray.length(); j++) {
            VinylAlbumDetailInfo.AlbumExtra.Device item = new VinylAlbumDetailInfo.AlbumExtra.Device();
            JSONObject jItem = jArray.optJSONObject(j);
            item.setId(jItem.optString("id"));
            item.setName(jItem.optString("name"));
            item.setContent(jItem.optString("content"));
            item.setIcon(jItem.optString("icon"));
            item.setIcon60(jItem.optString("icon60"));
            item.setIcon204(jItem.optString("icon204"));
            item.setIcon300(jItem.optString("icon300"));
            label.add(item);
        }

        return label;
    }

    /**
     * Maps each label object's id, name, parentid and ancestorid; a missing or empty array gives
     * an empty list.
     */
    private List<VinylAlbumDetailInfo.AlbumExtra.Label> parseLabels(JSONArray jArray) {
        List<VinylAlbumDetailInfo.AlbumExtra.Label> label = new ArrayList<>();
        if (jArray == null || jArray.length() <= 0) {
            return label;
        }

        for (int j = 0; j < jArray.length(); j++) {
            VinylAlbumDetailInfo.AlbumExtra.Label item = new VinylAlbumDetailInfo.AlbumExtra.Label();
            JSONObject jItem = jArray.optJSONObject(j);
            item.setId(jItem.optString("id"));
            item.setName(jItem.optString("name"));
            item.setParentId(jItem.optString("parentid"));
            item.setAncestorId(jItem.optString("ancestorid"));
            label.add(item);
        }

        return label;
    }

    /**
     * Reads img as an array of string arrays. For example, [["a","b"],[],["c"]] yields two groups,
     * [a,b] and [c], because empty or non-array inner entries are skipped.
     */
    private List<List<String>> parseImages(JSONArray jArray) {
        List<List<String>> images = new ArrayList<>();
        if (jArray == null || jArray.length() == 0) {
            return images;
        }
        int n = jArray.length();
        for (int i = 0; i < n; i++) {
            List<String> img = new ArrayList<String>();
            JSONArray juArray = jArray.optJSONArray(i);
            if (juArray == null || juArray.length() == 0) {
                continue;
            }
            int i2 = juArray.length();
            for (int j = 0; j < i2; j++) {
                img.add(juArray.optString(j));
            }
            images.add(img);
        }
        return images;
    }

    /**
     * Builds one track from the element at albumIndex, or returns null when that element has no
     * list of format entries.
     */
    private VinylMusicInfo parseMusic(JSONArray albumArray, int albumIndex) {
        VinylMusicInfo music = new VinylMusicInfo();
        JSONObject musicObject = albumArray.optJSONObject(albumIndex);
        JSONArray musicArray = musicObject.optJSONArray("list");
        if (musicArray == null || musicArray.length() == 0) {
            LogManager.info(TAG, "index " + albumIndex + "musicArray is empty,continue");
            return null;
        }
        music.setName(musicObject.optString("name"));
        music.setArtist(musicObject.optString("artist"));
        music.setAlbumId(albumId);
        // Only flac entries fill in audio details, and the last flac entry wins; a track with no
        // flac entry is still returned with just its name, artist and album id.
        for (int j = 0; j < musicArray.length(); j++) {
            JSONObject detailObject = musicArray.optJSONObject(j);
            String format = detailObject.optString("format");
            if (format.equals("flac")) {
                music.setDuration(detailObject.optString("duration"));
                music.setFileSize(detailObject.optString("filesize"));
                music.setBitPrecision(detailObject.optString("bitprecision"));
                music.setSampleRate(detailObject.optString("samplerate"));
                music.setBitrate(detailObject.optString("bitrate"));
                music.setFormat(detailObject.optString("format"));
                music.setCdnPre(detailObject.optString("cdnpre"));
                music.setMid(StringUtils.parseLongOrZero(detailObject.optString("mid")));
                music.setStatus(1);
                music.setSelected(false);
            }
        }
        return music;
    }


}
