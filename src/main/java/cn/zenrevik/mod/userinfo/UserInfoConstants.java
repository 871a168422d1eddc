/*
 * Holds login endpoint URLs and the fixed OAuth and user-lookup addresses used in SinaWeibo;
 * TencentQzone has no members.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.config.KuwoUrl.UrlDef;

public class UserInfoConstants {
	
	/**
	 * Evaluated once at class initialization, so both login URLs fix whatever LOGIN_BASE_URL
	 * returns at that moment; each ends in q= for the caller to append a query value.
	 */
	private static final String baseUrl = UrlDef.LOGIN_BASE_URL.getUrl() + "US_NEW";
	
	//auto_login
	public static final String AUTO_LOGIN_URL = baseUrl + "/kuwo/login/auto_login?f=ar&q=";
	//login_kw
	public static final String LOGIN_KW_URL = baseUrl + "/kuwo/login_kw?f=ar&q=";

    public static class SinaWeibo {
    		public static String authorizeUrl = "https://open.weibo.cn/oauth2/authorize";
    		public static String userShowUrl = "https://api.weibo.com/2/users/show.json";
    	}

    public static class TencentQzone {
		
    	}
}
