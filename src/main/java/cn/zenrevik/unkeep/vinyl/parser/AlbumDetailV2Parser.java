/*
 * Parses an album-detail response into one VinylAlbumDetailInfo that holds album metadata,
 * equipment data, image groups and the track list. parse runs the decode, JSON, status and data
 * checks in that order and sends every failure through errorResult. It then passes the data object
 * to parseAlbum. parseAlbum builds each track with parseMusic, stamps the album id, name and 204
 * cover on it, and fills the album fields. It hands the equi object to parseEqui, which uses
 * parseLabels and parseEquiDevices, and hands the img array to parseImages. The extend tag from
 * the constructor reaches each track through parseMusic.
 */
package cn.zenrevik.unkeep.vinyl.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo.EquiBean;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.common.utils.KwDecode;
import cn.zenrevik.unkeep.vinyl.runnable.VinlyDataResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetailV2Parser implements IVinlyParser<VinylAlbumDetailInfo> {
    /**
     * Tag that parseMusic copies onto every track it builds.
     */
    private final String extend;

    public AlbumDetailV2Parser(String extend) {
        this.extend = extend;
    }

    /**
     * Builds a failure result from a code, a message and extra text; every error exit of parse
     * returns through this method.
     */
    private DataResult<VinylAlbumDetailInfo> errorResult(int code, String msg, String extra) {
        DataResult<VinylAlbumDetailInfo> dataResult = new VinlyDataResult<>();
        dataResult.setCode(code);
        dataResult.setMessage(msg);
        dataResult.setExtra(extra);
        return dataResult;
    }

    /**
     * 解析专辑
     *
     * @param object 专辑的data对象
     * @return 专辑详情，list为空时返回null
     */
    private VinylAlbumDetailInfo parseAlbum(JSONObject object) {
        // A null return here is how parse learns that the track list is missing or empty, and
        // parse then reports code 1002.
        JSONArray articleArray = object.optJSONArray("list");
        if (articleArray == null || articleArray.length() == 0) return null;

        VinylAlbumDetailInfo info = new VinylAlbumDetailInfo();
        String albumName = object.optString("name");
        int albumId = object.optInt("aid");
        String pic204 = object.optString("pic_204");
        List<VinylMusicInfo> musicList = new ArrayList<>();
        // parseMusic returns null for entries with no file list, and those entries are dropped, so
        // musicList can be empty even when articleArray is not.
        for (int i = 0; i < articleArray.length(); i++) {
            VinylMusicInfo music = parseMusic(articleArray, i);
            if (null == music) continue;
            // Album id, name and the 204 cover are set here and not in parseMusic, because
            // parseMusic only sees the single track entry.
            music.setAlbumId(albumId);
            music.setAlbum(albumName);
            music.setImageUrl(pic204);
            musicList.add(music);
        }

        info.setList(musicList);
        info.setAid(albumId);
        info.setName(albumName);
        info.setPic(object.optString("pic"));
        info.setPic60(object.optString("pic_60"));
        info.setPic204(object.optString("pic_204"));
        info.setPic300(object.optString("pic_300"));
        info.setArtist(object.optString("artist"));
        info.setCollect(object.optInt("collect"));
        info.setCollectnum(object.optInt("collectnum"));
        info.setReleasesdate(object.optString("releasesdate"));
        info.setStyle(object.optString("style"));
        // parseEqui never returns null, so a missing equi object still yields an EquiBean.
        info.setEqui(parseEqui(object.optJSONObject("equi")));
        info.setEquifirst(object.optBoolean("equifirst"));
        info.setImg(parseImages(object.optJSONArray("img")));
        return info;
    }

    /**
     * Reads the equipment object. A null object returns a bean on which no setter has been called.
     * Otherwise the four device arrays and the label array each go through their list parsers.
     */
    private EquiBean parseEqui(JSONObject object) {
        EquiBean bean = new EquiBean();
        if (null == object) return bean;
        bean.setAid(object.optInt("aid"));
        bean.setName(object.optString("name"));
        bean.setPic(object.optString("pic"));
        bean.setPic60(object.optString("pic_60"));
        bean.setPic204(object.optString("pic_204"));
        bean.setArtist(object.optString("artist"));
        bean.setRecommend(object.optString("recommend"));
        bean.setTransfer(object.optString("transfer"));
        bean.setLabel(parseLabels(object.optJSONArray("label")));
        bean.setPlayer(parseEquiDevices(object.optJSONArray("player")));
        bean.setPreamp(parseEquiDevices(object.optJSONArray("preamp")));
        bean.setConverter(parseEquiDevices(object.optJSONArray("converter")));
        bean.setCartridge(parseEquiDevices(object.optJSONArray("cartridge")));
        return bean;
    }

    /**
     * Maps each element of a device array (player, preamp, converter or cartridge) to an
     * EquiDeviceBean. A null or empty array gives an empty list, never null.
     */
    private List<EquiBean.EquiDeviceBean> parseEquiDevices(JSONArray array) {
        List<EquiBean.EquiDeviceBean> equiDeviceList = new ArrayList<>();
        if (array == null || array.length() <= 0) return equiDeviceList;
        for (int i = 0; i < array.length(); i++) {
            EquiBean.EquiDeviceBean equiDeviceBean = new EquiBean.EquiDeviceBean();
            JSONObject object = array.optJSONObject(i);
            equiDeviceBean.setId(object.optString("id"));
            equiDeviceBean.setName(object.optString("name"));
            equiDeviceBean.setContent(object.optString("content"));
            equiDeviceBean.setIcon(object.optString("icon"));
            equiDeviceBean.setIcon60(object.optString("icon60"));
            equiDeviceBean.setIcon204(object.optString("icon204"));
            equiDeviceBean.setIcon300(object.optString("icon300"));
            equiDeviceList.add(equiDeviceBean);
        }
        return equiDeviceList;
    }

    /**
     * Uses the same pattern as parseEquiDevices for label entries: null or empty input gives an
     * empty list.
     */
    private List<EquiBean.LabelBean> parseLabels(JSONArray array) {
        List<EquiBean.LabelBean> labelList = new ArrayList<>();
        if (array == null || array.length() <= 0) return labelList;
        for (int i = 0; i < array.length(); i++) {
            EquiBean.LabelBean label = new EquiBean.LabelBean();
            JSONObject object = array.optJSONObject(i);
            label.setId(object.optString("id"));
            label.setName(object.optString("name"));
            label.setParentid(object.optString("parentid"));
            label.setAncestorid(object.optString("ancestorid"));
            labelList.add(label);
        }
        return labelList;
    }

    /**
     * Reads img as an array of string arrays and keeps the nesting. Inner arrays that are missing,
     * not arrays, or empty are skipped, so [[a,b],[],[c]] becomes [[a,b],[c]].
     */
    private List<List<String>> parseImages(JSONArray array) {
        List<List<String>> list = new ArrayList<>();
        if (array == null || array.length() == 0) return list;
        for (int i = 0; i < array.length(); i++) {
            List<String> imgList = new ArrayList<>();
            JSONArray imgArr = array.optJSONArray(i);
            if (imgArr == null || imgArr.length() == 0) {
                continue;
            }
            for (int j = 0; j < imgArr.length(); j++) {
                imgList.add(imgArr.optString(j));
            }
            list.add(imgList);
        }
        return list;
    }

    /**
     * 解析音乐
     *
     * @param musicArray 音乐列表
     * @param index      列表索引
     */
    private VinylMusicInfo parseMusic(JSONArray musicArray, int index) {
        // Builds one track from the entry at index. It returns null when that entry's file list is
        // missing or empty, so that parseAlbum can skip the entry.
        VinylMusicInfo albumDetailInfo = new VinylMusicInfo();
        JSONObject dataLit = musicArray.optJSONObject(index);
        JSONArray musicDetailArray = dataLit.optJSONArray("list");
        if (musicDetailArray == null || musicDetailArray.length() == 0) {
            KwLog.info("AlbumDetailV2Parser", "index " + index + "musicArray is empty,continue");
            return null; //防止音乐缺失出现空指针
        }
        albumDetailInfo.setName(dataLit.optString("name"));
        albumDetailInfo.setArtist(dataLit.optString("artist"));
        albumDetailInfo.setExtend(extend);
        //遍历列表只取flac类型的
        for (int k = 0; k < musicDetailArray.length(); k++) {
            // Each flac variant overwrites the audio fields, so the last one wins. With no flac
            // variant the track keeps only name, artist and extend.
            JSONObject musicDetail = musicDetailArray.optJSONObject(k);
            if (musicDetail.optString("format").equals("flac")) {
                albumDetailInfo.setDuration(musicDetail.optString("duration"));
                albumDetailInfo.setFileSize(musicDetail.optString("filesize"));
                albumDetailInfo.setBitprecision(musicDetail.optString("bitprecision"));
                albumDetailInfo.setSamplerate(musicDetail.optString("samplerate"));
                albumDetailInfo.setBitrate(musicDetail.optString("bitrate"));
                albumDetailInfo.setFormat(musicDetail.optString("format"));
                albumDetailInfo.setCdnpre(musicDetail.optString("cdnpre"));
                albumDetailInfo.setMid(Long.parseLong(musicDetail.optString("mid")));
                albumDetailInfo.setMusicType(1);
                albumDetailInfo.setExt1(false);
            }
        }
        return albumDetailInfo;
    }

    /**
     * Checks run in a fixed order: decode, JSON, status, data object, track list. The first check
     * that fails returns code 3001, 3003 or 1002 through errorResult.
     */
    @Override
    public DataResult<VinylAlbumDetailInfo> parse(byte[] bytes) {
        String data = new String(bytes);
        data = KwDecode.Kwdecode(data);
        if (TextUtils.isEmpty(data)) {
            return errorResult(3001, "解析错误",
                    "DES.decrypt fail");
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.fillInStackTrace();
        }
        if (null == jsonObject) {
            return errorResult(3001, "解析错误",
                    "data is not json");
        }
        // A missing status reads as 0 through optInt and passes this check.
        int resultCode = jsonObject.optInt("status");//返回状态
        if (0 != resultCode) {
            return errorResult(3003, "请求错误",
                    "status: " + resultCode);
        }

        JSONObject data1 = jsonObject.optJSONObject("data");
        if (null == data1) {
            return errorResult(3001, "解析错误",
                    "不包含data字段");
        }
        VinylAlbumDetailInfo info = parseAlbum(data1);
        if (null == info) {
            return errorResult(1002, "服务器返回数据为空",
                    "list is null or empty");
        }

        DataResult<VinylAlbumDetailInfo> dataResult = new VinlyDataResult<>();
        // An album whose entries all lacked file lists still succeeds, but with an empty list it
        // is marked as not cacheable.
        dataResult.setCanCache(!info.getList().isEmpty());
        dataResult.setData(info);
        dataResult.setCode(0);
        dataResult.setMessage("success");
        return dataResult;
    }
}
