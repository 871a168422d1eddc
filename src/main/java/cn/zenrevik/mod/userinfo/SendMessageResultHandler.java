/*
 * Handler with no user and type 0 whose handleResult only defers to the empty base method.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;

public class SendMessageResultHandler extends ResultHandler {

	protected SendMessageResultHandler() {
		super(null, 0);
	}

	@Override
	public void handleResult(HttpResult res) {
		super.handleResult(res);
	}

}
