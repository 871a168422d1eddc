/*
 * Callbacks for the start, success and failure of a VIP binding task.
 */
package cn.zenrevik.mod.vipnew;

public interface OnVipBindTaskListener {
	void onVipBindStart();
	void onVipBindSouccess();
	void onVipBindFaild();
}
