/*
 * Static pass-throughs to HttpParamUtils. The getters read the session token, user token and sign
 * key. The first two setters write the tokens, and setParamThree calls setReserved.
 */
package cn.zenrevik.unkeep.base.http;

import cn.zenrevik.base.util.HttpParamUtils;

public class HttpModule {

    public static String getParamOne() {
        return HttpParamUtils.getSessionToken();
    }

    public static String getParamTwo() {
        return HttpParamUtils.getUserToken();
    }

    public static String getParamThree() {
        return HttpParamUtils.getSignKey();
    }

    public static void setParamOne(String value) {
        HttpParamUtils.setSessionToken(value);
    }

    public static void setParamTwo(String value) {
        HttpParamUtils.setUserToken(value);
    }

    public static void setParamThree(String value) {
        HttpParamUtils.setReserved(value);
    }
}
