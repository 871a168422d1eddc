/*
 * Carries a music id for a video lookup and builds log properties with the video sub-type tagged
 * VIDEO_BY_MUSIC_ID. The id is read only through the getter.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiVideoMode;

public class VideoByMusicIdParam implements IHttpParam {

    /**
     * Defaults to 0 until setMusicId is called.
     */
    private long musicId;

    public long getMusicId() {
        return musicId;
    }

    /**
     * Returns nothing, so this call cannot be chained.
     */
    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    @Override
    public CgiRequestLog.Properties buildProperties() {
        CgiSubType subType = CgiSubType.VIDEO;
        subType.setMode(new CgiVideoMode("VIDEO_BY_MUSIC_ID"));
        return new CgiRequestLog.Properties(subType);
    }
}
