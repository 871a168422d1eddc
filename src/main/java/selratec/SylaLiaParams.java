package selratec;

import app.log4.CgiLog;

/**
 * Parameters for the anti-stealing request; the user id, file name, token and expiry are set
 * separately, and it is logged under ANTI_STEALING_MV.
 */
public class SylaLiaParams implements CgiRequestParams {

    /**
     * Public, mutable and static, so any change applies to every instance of this request.
     */
    public static String TYPE = "8";
    private long userId;
    private String fileName;
    private String token;
    private long expireTime;
    private String quality;

    public String getFileName() {
        return fileName;
    }

    public String getToken() {
        return token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ANTI_STEALING_MV");
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * The id of the video whose address is asked for; the same value as setUserId.
     */
    public void setId(long id) {
        this.userId = id;
    }

    public long getMvId() {
        return userId;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    /**
     * The quality asked for.
     */
    public String getRate() {
        return quality;
    }

    /** The video's type, kept as the token that picks the answer's parser ("8": by video id). */
    public String getType() {
        return token;
    }

    public void setType(String type) {
        this.token = type;
    }

    /** The video's last play time, which the answer echoes as its expiry time. */
    public long getLastPlayTime() {
        return expireTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.expireTime = lastPlayTime;
    }
}
