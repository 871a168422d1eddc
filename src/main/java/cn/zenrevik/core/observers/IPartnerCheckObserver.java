/*
 * Partner-check callbacks: a start notice, then an end that carries one of the result codes below
 * and a source string.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IPartnerCheckObserver extends IObserverBase {
	//有效会员
	int CODE_PAYED_USER = 1;
	//未付费用户
	int CODE_FREE_USER = 0;
	//无效用户
	int CODE_INVALID_USER = -1;
	//查询失败
	int CODE_FAIL = -2;
	void IPartnerCheckObserver_start();
	void IPartnerCheckObserver_end(int result, String from);
}
