/*
 * Callbacks for fetching VIP info: start, failure, cancellation, and completion with a raw list.
 */
package cn.zenrevik.mod.vipnew;

import java.util.List;

public interface OnVipInfoGetTaskListener {
	void onVipInfoGetStart();
	void onVipInfoGetFaild();
	void onVipInfoGetCanceled();
	void onVipInfoGetComplete(List vipInfos);

}
