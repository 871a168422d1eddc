/*
 * Holds an ad slot's position id, ad count, track list and optional page info, and writes them
 * into one JSONObject.
 */
package app.report;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdContentInfo {
    private int adCount;
    private List<Music> musicList;
    private PageInfo pageInfo;
    private int posId;

    @NonNull
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        // Any exception ends the filling early; keys already put stay, and the partial object is
        // returned.
        try {
            object.put("posid", getPosId());
            object.put("adcnt", getAdCount());
            List<Music> musicList = getMusicList();
            // content and playList are written only for a non-empty list, so page info without
            // tracks is left out.
            if (musicList != null && !musicList.isEmpty()) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < musicList.size(); i++) {
                    Music music = musicList.get(i);
                    if (music != null) {
                        JSONObject musicJson = new JSONObject();
                        musicJson.putOpt("id", music.rid);
                        // sequence is the index in the original list, so null entries leave gaps:
                        // with a, null, b, the track b gets sequence 2.
                        musicJson.putOpt("sequence", i);
                        // putOpt skips null values, so a track with no name, artist or album
                        // simply lacks that key.
                        musicJson.putOpt("title", music.name);
                        musicJson.putOpt("artist", music.artist);
                        musicJson.putOpt("album", music.album);
                        // livestream is written as 0 for every track.
                        musicJson.putOpt("livestream", 0);
                        musicJson.putOpt("len", music.duration);
                        array.put(musicJson);
                    }
                }
                object.put("content", array);
                if (this.pageInfo != null) {
                    object.put("playList", this.pageInfo.toJson());
                }
            }
        } catch (Exception ignored) {

        }
        return object;
    }

    public int getAdCount() {
        return adCount;
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    public int getPosId() {
        return posId;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setPosId(int posId) {
        this.posId = posId;
    }
}
