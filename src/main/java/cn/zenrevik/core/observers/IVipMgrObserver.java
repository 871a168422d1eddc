package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.core.messagemgr.IObserverBase;

import java.util.List;

/**
 * VIP info loading callbacks.
 */
public interface IVipMgrObserver extends IObserverBase {

	/**
	 * 加载VIP信息完成
	 * @param vipList ：返回的VIP信息列表
	 */
	void IVipMgrObserver_OnLoaded(List<VipUserInfo> vipList);

	/**
	 * 加载VIP信息失败
	 * @param errorCode ：错误码
	 * @param error ：错误信息
	 * */
	void IVIPMgrObserver_OnLoadFaild(int errorCode, String error);
	
	/**
	 * VIP状态改变了
	 */
	void IVipMgrObserver_OnStateChanged();
}
