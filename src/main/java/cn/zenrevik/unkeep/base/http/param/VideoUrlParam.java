/*
 * Holds a video id and a URL for a video URL request, and builds log properties with the video
 * sub-type tagged VIDEO_URL. Neither field is read by buildProperties; callers reach them through
 * the getters.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiVideoMode;

public class VideoUrlParam implements IHttpParam {

    /**
     * videoId starts at 0 and url starts null until set.
     */
    private long videoId;
    private String url;

    @Override
    public CgiRequestLog.Properties buildProperties() {
        // The mode is set before the sub-type is wrapped, so the returned properties carry
        // VIDEO_URL.
        CgiSubType subType = CgiSubType.VIDEO;
        subType.setMode(new CgiVideoMode("VIDEO_URL"));
        return new CgiRequestLog.Properties(subType);
    }

    public String getUrl() {
        return url;
    }

    public long getVideoId() {
        return videoId;
    }

    /**
     * Setters return void, so the two fields are set in separate statements.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }
}
