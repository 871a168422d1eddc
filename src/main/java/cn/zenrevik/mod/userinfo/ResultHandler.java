/*
 * Base for HTTP reply handlers that keeps a UserInfo and an integer request type for subclasses to
 * branch on; handleResult does nothing unless overridden.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;

public abstract class ResultHandler {

	protected UserInfo userInfo;
	protected int type;
	
	public ResultHandler(UserInfo userInfo, int type){
		this.userInfo = userInfo;
		this.type = type;
	}
	
	public void handleResult(HttpResult res){};
}
