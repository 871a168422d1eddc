/*
 * Callbacks around fetching a VIP user group: start, failure, result.
 */
package vip.consume;

import app.bean.VipUserGroup;

public interface ResultListener {

	void onStart();

	void onFail();

	void onResult(VipUserGroup vipUserGroup);
}
