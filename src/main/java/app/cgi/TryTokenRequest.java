/*
 * Carries uid, token, music id and type for a TRY_TOKEN call; none of these values enter the
 * reported properties.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class TryTokenRequest extends BaseRequest {
    private long uid;
    private String token;
    private long musicId;
    private String type;

    public long getUid() {
        return this.uid;
    }

    public String getToken() {
        return this.token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Returns this, unlike the void setters, so a token can be set inline, for example new
     * TryTokenRequest().setToken(t).setUid(5).
     */
    public TryTokenRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public long getMusicId() {
        return this.musicId;
    }

    public String getType() {
        return this.type;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("TRY_TOKEN");
    }
}
