/*
 * Login-state response whose helpers tolerate missing nested codeInfo and userInfo objects.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import android.text.TextUtils;

public class QQLoginStateResponseBean extends BaseResponseBean {
    /**
     * 1 when the login has expired
     */
    int isExpire;
    int isBind;

    CodeInfo codeInfo;
    UserInfo userInfo;

    /**
     * Falls back to an empty string when codeInfo is missing; if codeInfo is present but has no
     * ticket, the result is null.
     */
    public String getTicket() {
        if (codeInfo != null) {
            return codeInfo.ticket;
        }
        return "";
    }
    /**
     * Only the exact value 1 counts as expired, so 0 or 2 both give false.
     */
    public boolean isExpire() {
        return isExpire == 1;
    }
    /**
     * Counts as logged in only when userInfo exists and has a non-empty head image URL; a nickname
     * alone is not enough.
     */
    public boolean isLogined() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.headImgUrl);

    }

    class UserInfo {
        String headImgUrl;
        String nickname;
        String userId;
    }

    class CodeInfo {
        String url;
        long expireTime;
        String ticket;
    }
}
