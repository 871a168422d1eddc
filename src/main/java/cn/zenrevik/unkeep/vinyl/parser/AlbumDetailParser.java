/*
 * Turns a raw album-detail response into a flat list of VinylMusicInfo tracks. parse decodes the
 * bytes with KwDecode, reads the text as a JSON object, then walks data.list, where each entry is
 * a track that has its own list of file variants, and only a flac variant fills the track's audio
 * fields. Failures return a new VinlyDataResult with code 3001 (text that cannot be decoded, text
 * that is not JSON, or no data object), 1002 (empty track list) or 3003 (a status other than 0).
 * Success returns code 0. The extend string given to the constructor is copied onto every track.
 */
package cn.zenrevik.unkeep.vinyl.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.common.utils.KwDecode;
import cn.zenrevik.unkeep.vinyl.runnable.VinlyDataResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetailParser implements IVinlyParser<List<VinylMusicInfo>> {

    /**
     * Caller-supplied tag that is set on each track through setExtend; it never changes after
     * construction.
     */
    private String extend;

    public AlbumDetailParser(String extend) {
        this.extend = extend;
    }

    /*
     * 专辑详情
     */
    @Override
    public DataResult<List<VinylMusicInfo>> parse(byte[] bytes) {
        // Result used for success and for the non-zero status branch; each early failure builds
        // its own result instead.
        DataResult<List<VinylMusicInfo>> dataResult = new VinlyDataResult<>();
        String data = new String(bytes);
        data = KwDecode.Kwdecode(data);
        // An empty decode result stops parsing with code 3001 before any JSON is tried.
        if (TextUtils.isEmpty(data)) {
            DataResult<List<VinylMusicInfo>> result = new VinlyDataResult<>();
            result.setCode(3001);
            result.setMessage("解析错误");
            result.setExtra("DES.decrypt fail");
            return result;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.fillInStackTrace();
        }
        // jsonObject is still null only when the constructor threw, and that case is reported as
        // 3001.
        if (null == jsonObject) {
            DataResult<List<VinylMusicInfo>> result = new VinlyDataResult<>();
            result.setCode(3001);
            result.setMessage("解析错误");
            result.setExtra("data is not json");
            return result;
        }
        // optInt returns 0 for a missing or non-numeric status, so such a response takes the
        // success path.
        int resultCode = jsonObject.optInt("status");//返回状态
        if (0 == resultCode) {
            List<VinylMusicInfo> albumDetailInfos = new ArrayList<>();
            JSONObject data1 = jsonObject.optJSONObject("data");
            if (null == data1) {
                DataResult<List<VinylMusicInfo>> result = new VinlyDataResult<>();
                result.setCode(3001);
                result.setMessage("解析错误");
                result.setExtra("不包含data字段");
                return result;
            }
            String name = data1.optString("name");
            JSONArray list1 = data1.optJSONArray("list");
            // A missing or empty track list gets code 1002, an empty server reply, rather than the
            // 3001 parse error.
            if (list1 == null || list1.length() == 0) {
                DataResult<List<VinylMusicInfo>> result = new VinlyDataResult<>();
                result.setCode(1002);
                result.setMessage("服务器返回数据为空");
                result.setExtra("list is null or empty");
                return result;
            }
            for (int i = 0; i < list1.length(); i++) {
                VinylMusicInfo albumDetailInfo = new VinylMusicInfo();
                JSONObject dataLit = list1.optJSONObject(i);
                JSONArray musicArray = dataLit.optJSONArray("list");
                // Entries with no file list are skipped, so the output can be shorter than list1:
                // 5 entries with 2 file-less ones give 3 tracks.
                if (musicArray == null || musicArray.length() == 0) {
                    KwLog.info("AlbumDetailParser", "index " + i + "musicArray is empty,continue");
                    continue;//防止音乐缺失出现空指针
                }
                albumDetailInfo.setName(dataLit.optString("name"));
                albumDetailInfo.setArtist(dataLit.optString("artist"));
                // Album id, album name and cover come from data1 and not from the track entry, so
                // every track repeats the same values.
                albumDetailInfo.setAlbumId(data1.optInt("aid"));
                albumDetailInfo.setAlbum(name);
                albumDetailInfo.setImageUrl(data1.optString("pic_204"));
                albumDetailInfo.setExtend(extend);
                // Each flac variant overwrites the audio fields, so the last flac variant wins. A
                // track with no flac variant is still added, with only name, artist, album fields
                // and extend set.
                for (int k = 0; k < musicArray.length(); k++) {
                    JSONObject musicLit = musicArray.optJSONObject(k);
                    if (musicLit.optString("format").equals("flac")) {
                        albumDetailInfo.setDuration(musicLit.optString("duration"));
                        albumDetailInfo.setFileSize(musicLit.optString("filesize"));
                        albumDetailInfo.setBitprecision(musicLit.optString("bitprecision"));
                        albumDetailInfo.setSamplerate(musicLit.optString("samplerate"));
                        albumDetailInfo.setBitrate(musicLit.optString("bitrate"));
                        albumDetailInfo.setFormat(musicLit.optString("format"));
                        albumDetailInfo.setCdnpre(musicLit.optString("cdnpre"));
                        albumDetailInfo.setMid(Long.valueOf(musicLit.optString("mid")));
                        albumDetailInfo.setMusicType(1);
                        albumDetailInfo.setExt1(false);
                    }
                }
                albumDetailInfos.add(albumDetailInfo);
            }
            // Reached only when every entry was skipped. The result still reports success, with an
            // empty list, but it is marked as not cacheable.
            if (albumDetailInfos.isEmpty()) {
                dataResult.setCanCache(false);
            }
            dataResult.setCode(0);
            dataResult.setMessage("success");
            dataResult.setData(albumDetailInfos);
        } else {
            dataResult.setCode(3003);
            dataResult.setMessage("请求错误");
            dataResult.setExtra("status: " + resultCode);
        }
        return dataResult;
    }
}
