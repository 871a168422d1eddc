package cn.zenrevik.unkeep.mod.userinfo;

/**
 * 用户的常量定义，加入和用户相关的常量在此类添加
 */
public class UserInfoConstants {

	/**
	 * 腾讯qq空间用到的一些常量定义
	 */
	public static class TencentQzone {

	}

	/**
	 * 新浪微博用到的一些常量定义
	 */
	public static class SinaWeibo {

	}
}
