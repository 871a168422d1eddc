/*
 * Holds an album name, album id and image URL for the album-songs request, and tags its request
 * log as a music-list subtype in ALBUM mode. All three values are plain fields with no checks.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiMusicListMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取指定专辑内的歌曲列表
 */
public class FiveOneVoiceMusicParam extends BaseParam {

    private String album;

    public String getAlbum() {
        return album;
    }

    /**
     * albumId is declared below; as a long it reads 0 until setAlbumId is called.
     */
    public long getAlbumId() {
        return albumId;
    }

    private long albumId;
    private String imageUrl;

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType subType = CgiSubType.MUSIC_LIST;
        subType.setMode(new CgiMusicListMode("ALBUM"));
        return new CgiRequestLog.Properties(subType);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
