/*
 * Holds one mutable integer state, 0 until set.
 */
package cn.zenrevik.base.bean.vipnew;

public class VipRealInfo {
	
	private int state;
	
	public VipRealInfo() {}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
}
