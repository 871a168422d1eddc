/*
 * Receives the start, failure and success of a VIP account binding.
 */
package cn.zenrevik.unkeep.vip.charge;

public interface OnVipBindTaskListener {
	/**
	 * 绑定开始
	 */
	void onBindStart();

	/**
	 * 绑定失败
	 */
	void onBindFailed();

	/**
	 * 绑定成功
	 */
	void onBindSuccess();
}
