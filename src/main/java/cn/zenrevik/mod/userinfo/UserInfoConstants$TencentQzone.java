package cn.zenrevik.mod.userinfo;

public class UserInfoConstants$TencentQzone {
		
	}
