/*
 * Holds VIP state for a user: a type, an end time, a VIP flag and a timestamp. userId starts as an
 * empty string rather than null.
 */
package cn.zenrevik.bean;

public class VipInfo extends ExtraBean {

	public static final int TYPE_NO_VIP = 0;
	public static final int TYPE_TEMP_VIP = 0;
	public static final int TYPE_VIP = 0;

	private long endTime;
	/**
	 * isVip has no getter or setter; it changes only through setVipInfo and is shown only by
	 * toString.
	 */
	private boolean isVip;
	private long timestamp;
	private int type;
	private String userId;

	public VipInfo() {
		this.userId = "";
	}

	/**
	 * Copies only type, endTime and isVip from another instance; timestamp and userId keep their
	 * current values. A null argument changes nothing.
	 */
	public void setVipInfo(VipInfo paramVipInfo) {
		if (paramVipInfo == null)
			return;
		this.type = paramVipInfo.type;
		this.endTime = paramVipInfo.endTime;
		this.isVip = paramVipInfo.isVip;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public int getType() {
		return this.type;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setEndTime(long paramLong) {
		this.endTime = paramLong;
	}

	public void setTimestamp(long paramLong) {
		this.timestamp = paramLong;
	}

	public void setType(int paramInt) {
		this.type = paramInt;
	}

	public void setUserId(String paramString) {
		this.userId = paramString;
	}

	@Override
	public String toString() {
		return "type = " + this.type + ",endTime = " + this.endTime
				+ ",isVip = " + this.isVip;
	}
}
