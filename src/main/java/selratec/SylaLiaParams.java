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
}
