/*
 * Callbacks TsChargeTask posts through MessageManager; it never calls onMusicChargeCancel.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.vipnew.TsChargeData;

public interface TsChargeTaskListener {
	void onMusicChargeStart(TsChargeData chargeData,TsChargeTask task);
	void onMusicChargeSuccess(TsChargeData chargeData);
	void onMusicChargeFail(TsChargeData chargeData);
	void onMusicChargeCancel();
}
