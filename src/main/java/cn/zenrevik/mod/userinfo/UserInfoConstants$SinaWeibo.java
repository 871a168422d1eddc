package cn.zenrevik.mod.userinfo;

public class UserInfoConstants$SinaWeibo {
		public static String authorizeUrl = "https://open.weibo.cn/oauth2/authorize";
		public static String userShowUrl = "https://api.weibo.com/2/users/show.json";
	}
