/*
 * Decodes an album-detail response through CacheRouter.lookupPrimary, parses the resulting JSON
 * and builds one VinylMusicInfo per track, stamped with the album id given at construction. Each
 * failed stage returns a fresh result with its own code: 3001 for undecodable text, non-JSON or a
 * missing data object, 1002 for a missing or empty track list, and 3003 with the status in extra
 * when status is not 0. The album-level name, aid and pic_204 are copied onto every track.
 */
package vinyl.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.util.StringUtils;
import app.codec2.CacheRouter;
import app.log.LogManager;
import app.bean.GenericResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumDetailParser implements Parser<List<VinylMusicInfo>> {


    private static final String TAG = "AlbumDetailParser";
    /**
     * Set on every parsed track as its album id; the response's own aid is stored separately
     * through setAid.
     */
    private String albumId;

    public AlbumDetailParser(String albumId) {
        this.albumId = albumId;
    }

    @Override
    public GenericResult<List<VinylMusicInfo>> parse(byte[] data) {
        GenericResult<List<VinylMusicInfo>> Result = new GenericResult<>();

        // Starts empty so that a thrown decode leaves it empty and falls into the 3001 branch
        // below.
        String jsonData = "";
        try {
            String dataArg = new String(data);
            // The raw bytes become a String in the platform default charset before the lookup.
            jsonData = CacheRouter.lookupPrimary(dataArg);
        } catch (Throwable throwable) {
            LogManager.error(TAG, "parse Kwdecode fail:" + throwable.getMessage());
        }
        if (TextUtils.isEmpty(jsonData)) {
            GenericResult<List<VinylMusicInfo>> Result1 = new GenericResult<>();
            Result1.setCode(3001);
            Result1.setMessage("解析错误");
            Result1.setExtra("DES.decrypt fail");
            LogManager.warn(TAG, "DES.decrypt fail");
            return Result1;
        }

        LogManager.info(TAG, "jsonData: " + jsonData);

        JSONObject dataObj = null;
        try {
            dataObj = new JSONObject(jsonData);
        } catch (Exception e) {
            LogManager.warn(TAG, "parse: " + e);
        }
        if (dataObj == null) {
            // 解析异常
            GenericResult<List<VinylMusicInfo>> Result1 = new GenericResult<>();
            Result1.setCode(3001);
            Result1.setMessage("解析错误");
            Result1.setExtra("data is not json");
            LogManager.warn(TAG, "data is not json");
            return Result1;
        }


        // A missing status reads as 0 and is therefore treated as success.
        int code = dataObj.optInt("status");
        if (code == 0) {
            List<VinylMusicInfo> list = new ArrayList<VinylMusicInfo>();
            JSONObject jsonObject = dataObj.optJSONObject("data");
            if (jsonObject == null) {
                GenericResult<List<VinylMusicInfo>> Result1 = new GenericResult<>();
                Result1.setCode(3001);
                Result1.setMessage("解析错误");
                Result1.setExtra("不包含data字段");
                LogManager.warn(TAG, "不包含data字段");
                return Result1;
            }
            String name = jsonObject.optString("name");
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray == null || jsonArray.length() == 0) {
                GenericResult<List<VinylMusicInfo>> Result1 = new GenericResult<>();
                Result1.setCode(1002);
                Result1.setMessage("服务器返回数据为空");
                Result1.setExtra("list is null or empty");
                LogManager.warn(TAG, "list is null or empty");
                return Result1;
            }
            // Tracks with no per-format list are skipped, so the result can hold fewer entries
            // than the array.
            for (int i = 0; i < jsonArray.length(); i++) {
                VinylMusicInfo kg = new VinylMusicInfo();
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                JSONArray jsonArray2 = jsonObj.optJSONArray("list");
                if (jsonArray2 == null || jsonArray2.length() == 0) {
                    continue;
                }
                kg.setName(jsonObj.optString("name"));
                kg.setArtist(jsonObj.optString("artist"));
                // aid and pic_204 are read from the album object, not the track object, so every
                // track gets the same values.
                kg.setAid(jsonObject.optInt("aid"));
                kg.setAlbumName(name);
                kg.setPic(jsonObject.optString("pic_204"));
                kg.setAlbumId(albumId);
                // Only entries whose format is flac fill in the audio details, and if several are
                // flac the last one wins; a track with no flac entry is still added, without audio
                // details.
                for (int j = 0; j < jsonArray2.length(); j++) {
                    JSONObject detailObject = jsonArray2.optJSONObject(j);
                    String format = detailObject.optString("format");
                    if (format.equals("flac")) {
                        kg.setDuration(detailObject.optString("duration"));
                        kg.setFileSize(detailObject.optString("filesize"));
                        kg.setBitPrecision(detailObject.optString("bitprecision"));
                        kg.setSampleRate(detailObject.optString("samplerate"));
                        kg.setBitrate(detailObject.optString("bitrate"));
                        kg.setFormat(detailObject.optString("format"));
                        kg.setCdnPre(detailObject.optString("cdnpre"));
                        kg.setMid(StringUtils.parseLongOrZero(detailObject.optString("mid")));
                        kg.setStatus(1);
                        kg.setSelected(false);
                    }
                }
                list.add(kg);
            }//end  for


            // Reached when every track lacked a format list: the code stays 0 with an empty list,
            // but the result is marked invalid.
            if (list.isEmpty()) {
                LogManager.warn(TAG, "list is empty");
                Result.setValid(false);
            }
            Result.setCode(0);
            Result.setMessage("success");
            Result.setData(list);
        } else {
            Result.setCode(3003);
            Result.setMessage("请求错误");
            Result.setExtra("status: "+code);
            LogManager.warn(TAG, "status: " + code);
        }
        return Result;
    }
}
