/*
 * Extends the media bean with a song's Gson-mapped fields: album and singer data, playability
 * flags, the try-listen range, and play URLs with sizes at several quality levels. Several getters
 * override the base ones, so a song reports its own id, name and type. The URL getters fall from
 * the requested quality down through the lower ones and finally to the trial URL. URL lookups have
 * side effects: getSong_play_url writes the base class's use-try-URL flag, and isItemPlayDirect
 * runs the whole URL chain.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.utils.u;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;

public class BaseSongItemBean extends BaseMediaBean {
    public String mixedflow_title;
    public String album_pic;
    public String mixedflow_id;
    @Expose
    String album_id;
    @Expose
    String album_name;

    String album_pic_300x300;
    String genre;
    protected int vip;
    String song_id;
    String song_name;
    int hot;
    private String mixedType;
    boolean isSelect = false;
    long song_play_time;
    String song_mid;
    String album_mid;
    String singer_mid;
    String singer_name;
    String singer_pic_300x300;
    int playable;
    @SerializedName ("unplayable_code")
    private int unplayableCode;
    @SerializedName ("unplayable_msg")
    private String unplayableMsg;
    int user_own_rule;
    String song_play_url;
    long uuid;

    @SerializedName ("try_begin")
    private int tryPlayStart;
    @SerializedName ("try_end")
    private int tryPlayEnd;

    int try_playable;
    String try_30s_url;
    int song_size;

    String song_play_url_sq;
    int song_size_sq;

    String song_play_url_hq;
    int song_size_hq;

    String song_play_url_standard;
    int song_size_standard;

    List<SingerItemBean> other_singer_list;

    String public_time;
    boolean isonly;
    String singer_title;
    int offset;

    public String getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    /**
     * Returns the first non-empty value of album_pic, album_pic_300x300 and the singer picture.
     * For example, album_pic "" and album_pic_300x300 "a.jpg" give "a.jpg"; with both empty the
     * singer picture is returned, which may itself be null.
     */
    public String getAlbum_pic_300x300() {
        if (!TextUtils.isEmpty(album_pic)) {
            return album_pic;
        }
        if (!TextUtils.isEmpty(album_pic_300x300)) {
            return album_pic_300x300;
        }

        return getSinger_pic_300x300();
    }

    public String getGenre() {
        return genre;
    }

    /**
     * The base itemId wins whenever it is non-null, even an empty string; song_id is used only
     * when itemId is null.
     */
    @Override
    public String getItemId() {
        return itemId == null ? song_id : itemId;
    }

    /**
     * Works the opposite way to getItemId: song_name wins when it is non-null, and the base
     * itemTitle is used only when song_name is null.
     */
    @Override
    public String getItemTitle() {
        return song_name == null ? itemTitle : song_name;
    }

    /**
     * Ignores the itemType field and reports every song bean as TYPE_SONG.
     */
    @Override
    public String getItemType() {
        return TYPE_SONG;
    }

    @Override
    public boolean isItemRead() {
        return false;
    }

    public String getMixedType() {
        return mixedType;
    }

    public String getMixed_id() {
        return mixedflow_id;
    }

    public String getMixed_title() {
        return mixedflow_title;
    }

    public int getOffset() {
        return offset;
    }

    public List<SingerItemBean> getOther_singer_list() {
        return other_singer_list;
    }

    public int getPlayable() {
        return playable;
    }

    public String getPublic_time() {
        return public_time;
    }

    /**
     * Joins the main singer with each entry of other_singer_list using " / ". For example,
     * singer_name "A" with others B and C gives "A / B / C", and an empty or null list gives just
     * singer_name.
     */
    public String getSinger_name() {

        String tmpSingerName = "";
        if (other_singer_list != null && !other_singer_list.isEmpty()) {
            Iterator iterator = other_singer_list.iterator();

            while (iterator.hasNext()) {
                SingerItemBean singer = (SingerItemBean) iterator.next();
                tmpSingerName = tmpSingerName + " / " + singer.getSinger_name();
            }
        }

        return singer_name + tmpSingerName;
    }

    public String getSinger_pic_300x300() {
        return singer_pic_300x300;
    }

    public String getSinger_title() {
        return singer_title;
    }

    public String getSong_id() {
        return song_id;
    }

    public String getSong_mid() {
        return song_mid;
    }

    public String getSong_name() {
        return song_name;
    }

    public long getSong_play_time() {
        return song_play_time;
    }

    /**
     * When u.a() returns true, the result of u.a(song_play_url) is returned and the try flag is
     * cleared; if that call throws, the stack trace is printed and the plain choice below runs.
     * That plain choice uses the trial URL and sets the flag when song_play_url is empty or equals
     * try_30s_url. For example, both "x" gives "x" with isUseTryUrl true.
     */
    public String getSong_play_url() {
        if (u.a()) {
            try {
                setUseTryUrl(false);
                return u.a(song_play_url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(song_play_url) || TextUtils.equals(song_play_url, try_30s_url)) {
            setUseTryUrl(true);
            return try_30s_url;
        } else {
            setUseTryUrl(false);
            return song_play_url;
        }
    }

    /**
     * Returns the hq URL when it is non-empty, passed through u.a(...) when u.a() returns true and
     * left raw if that call throws. An empty hq URL falls through to getSong_play_url_standard.
     * This tier leaves the try flag unchanged; only the final getSong_play_url step writes it.
     */
    public String getSong_play_url_hq() {
        if (TextUtils.isEmpty(song_play_url_hq)) {
            return getSong_play_url_standard();
        } else {
            String url = song_play_url_hq;
            if (u.a()) {
                try {
                    url = u.a(song_play_url_hq);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return url;
        }
    }

    /**
     * Top of the quality chain: sq, then hq, then standard, then the main or trial URL. For
     * example, with only song_play_url_standard set, the standard URL comes back.
     */
    public String getSong_play_url_sq() {
        if (TextUtils.isEmpty(song_play_url_sq)) {
            return getSong_play_url_hq();
        } else {
            String url = song_play_url_sq;
            if (u.a()) {
                try {
                    url = u.a(song_play_url_sq);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return url;
        }
    }

    /**
     * Last named tier; when empty it hands over to getSong_play_url, which may return the trial
     * URL.
     */
    public String getSong_play_url_standard() {
        if (TextUtils.isEmpty(song_play_url_standard)) {
            return getSong_play_url();
        } else {
            String url = song_play_url_standard;
            if (u.a()) {
                try {
                    url = u.a(song_play_url_standard);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return url;
        }
    }

    public String getSong_play_url_try() {
        return try_30s_url;
    }

    public int getSong_size() {
        return song_size;
    }

    public int getSong_size_hq() {
        return song_size_hq;
    }

    public int getSong_size_sq() {
        return song_size_sq;
    }

    public int getSong_size_standard() {
        return song_size_standard;
    }

    public int getTryPlayEnd() {
        return tryPlayEnd;
    }

    public int getTryPlayStart() {
        return tryPlayStart;
    }

    public int getUnplayableCode() {
        return unplayableCode;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }

    public int getUser_own_rule() {
        return user_own_rule;
    }

    public long getUuid() {
        return uuid;
    }

    public int getVip() {
        return vip;
    }

    /**
     * Copies the parsed hot field into extras under KEY_HOT. isHot reads only extras, so it stays
     * false until this method or setHot runs, unless the Bundle already holds that key.
     */
    public void initHot(){
        extras.putInt(KEY_HOT,hot);
    }

    public boolean isHot() {
        return extras.getInt(KEY_HOT) == 1;
    }

    /**
     * Ignores the base itemPlayDirect field and returns true when the full sq-to-trial chain
     * yields any non-empty URL. Calling it can change isUseTryUrl through getSong_play_url.
     */
    @Override
    public boolean isItemPlayDirect() {
        return !TextUtils.isEmpty(getSong_play_url_sq());
    }

    public boolean isOnly() {
        return isonly;
    }

    /**
     * All three conditions must hold: user_own_rule 1, playable 1 and unplayableCode 0. For
     * example, playable 1 with unplayableCode 5 is not playable.
     */
    public boolean isPlayable() {
        return (user_own_rule == 1) && (playable == 1) && unplayableCode == 0;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isTryPlayable() {
        return try_playable == 1;
    }

    public boolean isVip() {
        return vip == 1;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * Writes only the extras entry that isHot reads and leaves the hot field unchanged.
     */
    public void setHot(boolean hot) {
        extras.putInt(KEY_HOT, hot ? 1 : 0);
    }

    /**
     * Writes only the hot field; isHot sees the change only after initHot copies it into extras.
     */
    public void setHotValue(boolean hot) {
        this.hot = hot ? 1 : 0;
    }

    public void setMixedType(String mixedType) {
        this.mixedType = mixedType;
    }

    public void setMixed_id(String mixed_id) {
        this.mixedflow_id = mixed_id;
    }

    public void setMixed_title(String mixed_title) {
        this.mixedflow_title = mixed_title;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSongPlayUrl(String song_play_url) {
        this.song_play_url = song_play_url;
    }

    public void setSongPlayUrlHq(String song_play_url_hq) {
        this.song_play_url_hq = song_play_url_hq;
    }

    public void setSongPlayUrlSq(String song_play_url_sq) {
        this.song_play_url_sq = song_play_url_sq;
    }

    public void setSongPlayUrlStandard(String song_play_url_standard) {
        this.song_play_url_standard = song_play_url_standard;
    }

    public void setSongPlayUrlTry(String try_30s_url) {
        this.try_30s_url = try_30s_url;
    }

    public void setSong_play_time(long song_play_time) {
        this.song_play_time = song_play_time;
    }

    public void setTryPlayEnd(int tryPlayEnd) {
        this.tryPlayEnd = tryPlayEnd;
    }

    public void setTryPlayStart(int tryPlayStart) {
        this.tryPlayStart = tryPlayStart;
    }

    public void setTryPlayable(int try_playable) {
        this.try_playable = try_playable;
    }

    public void setUnplayableCode(int unplayableCode) {
        this.unplayableCode = unplayableCode;
    }

    public void setUnplayableMsg(String unplayableMsg) {
        this.unplayableMsg = unplayableMsg;
    }

    public void setUser_own_rule(int user_own_rule) {
        this.user_own_rule = user_own_rule;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
