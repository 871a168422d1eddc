// Stand-in for qcloud-foundation credentials (not served), used with the COS stand-in.
package com.tencent.qcloud.core.auth;

/** Temporary keys with the time window (seconds since the epoch) in which they sign requests. */
public class SessionQCloudCredentials implements QCloudCredentials {
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long keyStartTime;
    private final long keyExpireTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long keyStartTime,
                                    long keyExpireTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.keyStartTime = keyStartTime;
        this.keyExpireTime = keyExpireTime;
    }
}
