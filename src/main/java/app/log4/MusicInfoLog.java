/*
 * Adds the current track's fields to the page record built by PageLog2, leaving the id to
 * subclasses. With a Music set, it appends rid, name, artist, album, artist id, a pay flag and a
 * content subtype. Tracks whose play source mentions search also get search fields. Each search
 * field defaults to the shared SearchConvertLog value but is overridden by the corresponding
 * non-empty Music field.
 */
package app.log4;

import android.text.TextUtils;

import app.log.LogManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.SearchConvertLog;

public abstract class MusicInfoLog extends PageLog2 {
    private Music music;

    @Override
    public String allocateId() {
        StringBuilder builder = new StringBuilder(super.allocateId());
        if (music != null) {
            builder.append("|RID:");
            builder.append(music.rid);
            builder.append("|NA:");
            builder.append(music.name);
            builder.append("|AR:");
            builder.append(music.artist);
            builder.append("|AL:");
            builder.append(music.album);
            builder.append("|SUB_ID:");
            builder.append(music.artistId);
            builder.append("|PTYPE:");
            // PTYPE is 3 when any pay flag is present, otherwise 1.
            builder.append(music.hasAnyPay() ? 3 : 1);

            // isStar takes precedence over musicType. Star content is LONGAUDIO, musicType 1 is
            // VINYL, 3 becomes 501, and anything else is MUSIC.
            if (1 == music.isStar) {
                builder.append("|SUBTYPE:LONGAUDIO");
            } else if (1 == music.musicType) {
                builder.append("|SUBTYPE:VINYL");
            } else if (3 == music.musicType) {
                builder.append("|SUBTYPE:501");
            } else {
                builder.append("|SUBTYPE:MUSIC");
            }

            String src = music.playSrc;
            // The match is a substring test on either the Chinese or the English word. A null play
            // source adds no search fields.
            if (src != null && (src.contains("搜索") || src.contains("Search"))) {
                String keyWord = SearchConvertLog.getInstance().getKeyword();
                // A non-empty remark replaces the shared keyword, so remark "abc" is sent as
                // keyword:abc.
                if (!TextUtils.isEmpty(music.remark)) keyWord = music.remark;
                builder.append("|keyword:");
                builder.append(keyWord);

                String snum = SearchConvertLog.getInstance().getSnum();
                if (!TextUtils.isEmpty(music.description)) snum = music.description;
                builder.append("|SNUM:");
                builder.append(snum);

                String searchNo = SearchConvertLog.getInstance().getSearchNo();
                if (!TextUtils.isEmpty(music.tag)) searchNo = music.tag;
                builder.append("|SEARCHNO:");
                builder.append(searchNo);

                String searchgroup = music.alias;
                // searchgroup has no shared fallback. An empty alias becomes "default".
                if (TextUtils.isEmpty(searchgroup)) searchgroup = "default";
                builder.append("|searchgroup:");
                builder.append(searchgroup);

                String searchmode = SearchConvertLog.getInstance().getSearchMode();
                if (!TextUtils.isEmpty(music.highlight)) searchmode = music.highlight;
                builder.append("|SEARCHMODE:");
                builder.append(searchmode);
            }
        } else {
            // Without music only the page record is returned, and a debug line names the log id.
            String id = this.getId();
            LogManager.debug("MusicOnlineLog", id != null ? (id + "->music null") : "music null");
        }
        return builder.toString();
    }

    public void setMusic(Music music) {
        this.music = music;
    }
}
