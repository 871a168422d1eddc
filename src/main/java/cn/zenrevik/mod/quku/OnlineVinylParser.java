/*
 * Parses two kinds of vinyl responses into an OnlineRootInfo that holds one list. parseAlbumList
 * decrypts a DES-encoded album index and turns each "list" entry into a SongListInfo.
 * parseVinylDetail decodes one album's payload with KwDecode and builds an OnlineVinylList. That
 * list carries the album metadata plus one MusicInfo per track, filled from the track's flac
 * entry. ResultParser chooses between the two by OnlineType, and the methods share no state.
 */
package cn.zenrevik.mod.quku;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.OnlineVinylList;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.crypt.DES;
import cn.zenrevik.common.utils.KwDecode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineVinylParser {

    /**
     * @Description : 解析黑胶专区
     */
    public static OnlineRootInfo parseAlbumList(String json) {
        System.out.println("parser json:" + json);
        String json1 = null;
        try {
            // The text goes through DES.decode, then through DES.decrypt with the bytes of the
            // fixed key string, and the result is built into a String with the platform default
            // charset; any failure is only printed and leaves json1 null.
            json1 = new String(DES.decrypt(DES.decode(json), "YOUR_DES_KEY".getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty decryption returns null. Past this check the method returns a root with
        // one list even when the code is not 200 or the JSON is malformed, so that list may be
        // empty or hold only the entries parsed before the error.
        if (!TextUtils.isEmpty(json1)) {
            Log.e("kwtest", "parseslbumInfo === " + json1);
            OnlineRootInfo detailInfo = new OnlineRootInfo();
            OnlineList onlineVinylList = new OnlineList();
            onlineVinylList.setType("list");
            try {
                JSONObject root = new JSONObject(json1);
                // optInt gives 0 when "code" is missing, so a response without it is treated like
                // any other non-200 code and yields the empty list.
                int code = root.optInt("code");
                if (code == 200) {
                    // getJSONObject and getJSONArray throw JSONException when a key is missing;
                    // the catch below absorbs it and keeps whatever was added so far.
                    JSONObject listInfo = root.getJSONObject("data");
                    JSONArray list = listInfo.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject listObj = list.getJSONObject(i);
                        SongListInfo songListInfo = new SongListInfo();
                        // optLong returns 0 for a missing or non-numeric albumId, so such an entry
                        // gets the id "0".
                        String id = String.valueOf(listObj.optLong("albumId"));
                        String name = listObj.optString("albumName");
                        String img = listObj.optString("pic");
                        String artist = listObj.optString("artist");
                        songListInfo.setId(id);
                        songListInfo.setName(name);
                        songListInfo.setImageUrl(img);
                        songListInfo.setArtist(artist);
                        // Every entry is given the same "vinyl_music" info value, whatever the
                        // album.
                        songListInfo.setInfo("vinyl_music");
                        onlineVinylList.add(songListInfo);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            detailInfo.add(onlineVinylList);
            return detailInfo;
        }
        return null;
    }

    /**
     * 专辑详情
     *
     * @param json 输入
     * @return {@link OnlineRootInfo}
     * @throws JSONException 异常
     */
    public static OnlineRootInfo parseVinylDetail(String json) throws JSONException {
        // Unlike parseAlbumList, malformed JSON here propagates to the caller as JSONException;
        // only a null decode result is turned into a null return.
        String s = KwDecode.Kwdecode(json);
        Log.e("kwtest", "parseMusicInfo === " + s);
        if (s == null) {
            return null;
        } else {
            JSONObject root = new JSONObject(s);
            OnlineRootInfo detailInfo = new OnlineRootInfo();
            OnlineVinylList onlineVinylList = new OnlineVinylList();
            int status = root.optInt("status");
            // Only status 0 is accepted; any other status, including a missing one read as 0 by
            // optInt, is handled differently: a missing one passes, an explicit non-zero one logs
            // and returns null.
            if (status == 0) {
                new ArrayList<>();
                JSONObject dataInfo = root.optJSONObject("data");
                JSONArray musicList = dataInfo.optJSONArray("list");
                JSONObject equi = dataInfo.optJSONObject("equi");
                String desc = equi.optString("name");

                String albumPic = equi.optString("pic_204");

                int id = dataInfo.optInt("aid");

                String recommadation = equi.optString("recommend");

                onlineVinylList.setAlbumName(desc);

                onlineVinylList.setAlbumPic(albumPic);

                onlineVinylList.setAlbumId(id);

                onlineVinylList.setRecommend(recommadation);

                // An album with no tracks returns null rather than an empty root, even though its
                // metadata has already been read.
                if ((musicList == null) || (musicList.length() == 0)) {
                    return null;
                }
                for (int i = 0; i < musicList.length(); i++) {
                    MusicInfo musicInfo = new MusicInfo();
                    JSONObject listObject = musicList.optJSONObject(i);
                    JSONArray formatsList = listObject.optJSONArray("list");
                    // One track without format entries discards the whole album result, not just
                    // that track.
                    if ((formatsList == null) || (formatsList.length() == 0)) {
                        return null;
                    }
                    String name = listObject.optString("name");
                    String artist = listObject.optString("artist");
                    // This is overwritten for every track, so the list ends up with the last
                    // track's artist.
                    onlineVinylList.setArtist(listObject.optString("artist"));
                    musicInfo.setAlbumId(dataInfo.optInt("aid"));
                    Log.e("kwtest", "album id = " + dataInfo.optInt("aid"));
                    musicInfo.setAlbumPic(equi.optString("pic_204"));
                    musicInfo.setName(name);
                    musicInfo.setArtist(artist);
                    musicInfo.setAlbum(equi.optString("name"));
                    // Only entries whose format is exactly "flac" fill the audio fields, and a
                    // later flac entry overwrites an earlier one. A track without one is still
                    // added, with only name, artist, album and pictures set.
                    for (int j = 0; j < formatsList.length(); j++) {
                        JSONObject formatObj = formatsList.optJSONObject(j);
                        String format = formatObj.optString("format");
                        if (format.equals("flac") ) {
                            // Integer.valueOf and Long.valueOf throw NumberFormatException on an
                            // empty or non-numeric string, for example a missing "duration". That
                            // unchecked exception is not caught here and leaves the method.
                            musicInfo.setDuration(Integer.valueOf(formatObj.optString("duration")));
                            musicInfo.setFileSize(formatObj.optString("filesize"));
                            musicInfo.setBitPrecision(formatObj.optString("bitprecision"));
                            musicInfo.setSampleRate(formatObj.optString("samplerate"));
                            musicInfo.setBitrate(formatObj.optString("bitrate"));
                            musicInfo.setFormat(formatObj.optString("format"));
                            musicInfo.setCdnPre(formatObj.optString("cdnpre"));
                            musicInfo.setMusicRid(Long.valueOf(formatObj.optString("mid")));
                            musicInfo.setFlacFlag(1);
                        }
                    }
                    onlineVinylList.add(musicInfo);
                }
                detailInfo.add(onlineVinylList);
            } else {
                Log.e("kwtest", "解析失败");
                return null;
            }
            return detailInfo;
        }

    }

}
