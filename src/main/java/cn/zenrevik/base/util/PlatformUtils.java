/*
 * Returns a platform code from the first UserInfoHelper check that is true, trying 7, 9, then 3,
 * else 1 or 0; later checks are skipped.
 */
package cn.zenrevik.base.util;

import app.userinfo.UserInfoHelper;

public class PlatformUtils {
    public static int getPlatformType() {
        if (UserInfoHelper.refreshSession()) {
            return 7;
        }
        if (UserInfoHelper.refreshVipInfo()) {
            return 9;
        }
        if (UserInfoHelper.isMember()) {
            return 3;
        }
        return UserInfoHelper.clearUserData() ? 1 : 0;
    }
}
