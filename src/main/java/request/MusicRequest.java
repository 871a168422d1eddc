package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

import cn.zenrevik.service.DownloadProxy;

/**
 * One song by its id; as a play URL request also the formats, quality and tokens it asks with.
 */
public class MusicRequest extends BaseRequest {
    private long musicId;
    private String sourceTypes;
    private String quality;
    private String sig;
    private String qualityType;
    private String token;
    private long timestamp;
    private DownloadProxy.DownType downType;
    private String defaultToken;

    public MusicRequest(long musicId, String sourceTypes, String quality, String sig, String qualityType,
            String token, long timestamp, DownloadProxy.DownType downType, String defaultToken) {
        this.musicId = musicId;
        this.sourceTypes = sourceTypes;
        this.quality = quality;
        this.sig = sig;
        this.qualityType = qualityType;
        this.token = token;
        this.timestamp = timestamp;
        this.downType = downType;
        this.defaultToken = defaultToken;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    /** The formats asked for, e.g. "flac|mp3|aac". */
    public String getSourceTypes() {
        return sourceTypes;
    }

    public String getQuality() {
        return quality;
    }

    public String getSig() {
        return sig;
    }

    /** What the quality names, e.g. "bitrate". */
    public String getQualityType() {
        return qualityType;
    }

    public String getToken() {
        return token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public DownloadProxy.DownType getDownType() {
        return downType;
    }

    /** The token of the default bitrate. */
    public String getDefaultToken() {
        return defaultToken;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC");
    }
}
