/*
 * Subclass whose protected constructor leaves title, entrance, quality and chapters null.
 */
package cn.zenrevik.base.bean.vipnew;

public class PlayChargeData extends MusicChargeData {

	protected PlayChargeData() {
		super(null, null, null, null);
	}

}
