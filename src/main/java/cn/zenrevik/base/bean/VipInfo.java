/*
 * Plain holder of membership state: type and level, an expiry value, a count and a balance for
 * each of four formats, a next-available date string and a last sync time, each with a getter and
 * setter and no checks.
 */
package cn.zenrevik.base.bean;

public class VipInfo{

	/**
	 * A fresh instance has vipType 0, which equals VIPTYPE_PRESENT rather than this value, so no
	 * membership must be set explicitly as -1.
	 */
	public static final int VIPTYPE_NO = -1;
	/** 赠送VIP */
	public static final int VIPTYPE_PRESENT = 0;
	/** 普通VIP */
	public static final int VIPTYPE_NORMAL = 1;
	/** 高级VIP */
	public static final int VIPTYPE_HIGH = 2;

	private int vipExpire;
	private int vipLevel;
	private int vipType;
	/**
	 * Each format has a count and a balance field side by side; the two are stored independently
	 * and never checked against each other.
	 */
	private int mp3Count;
	private int mp3Balance;
	private int apeCount;
	private int apeBalance;
	private int mkvCount;
	private int mkvBalance;
	private int mvCount;
	private int mvBalance;
	private String nextAvailDate;
	/**
	 * Stored as a long, unlike the int vipExpire, so it can hold values beyond the int range.
	 */
	private long lastSyncTime;

	public static final int EXPIRE_LIMIT = 15000;
    public static final int CACHE_NO_LIMIT = 10000;

	public int getApeBalance() {
		return apeBalance;
	}

	public int getApeCount() {
		return apeCount;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public int getMkvBalance() {
		return mkvBalance;
	}

	public int getMkvCount() {
		return mkvCount;
	}

	public int getMp3Balance() {
		return mp3Balance;
	}

	public int getMp3Count() {
		return mp3Count;
	}

	public int getMvBalance() {
		return mvBalance;
	}

	public int getMvCount() {
		return mvCount;
	}

	public String getNextAvailDate() {
		return nextAvailDate;
	}

	public int getVipExpire() {
		return vipExpire;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public int getVipType() {
		return vipType;
	}

	public void setApeBalance(int apeBalance) {
		this.apeBalance = apeBalance;
	}

	public void setApeCount(int apeCount) {
		this.apeCount = apeCount;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public void setMkvBalance(int mkvBalance) {
		this.mkvBalance = mkvBalance;
	}

	public void setMkvCount(int mkvCount) {
		this.mkvCount = mkvCount;
	}

	public void setMp3Balance(int mp3Balance) {
		this.mp3Balance = mp3Balance;
	}

	public void setMp3Count(int mp3Count) {
		this.mp3Count = mp3Count;
	}

	public void setMvBalance(int mvBalance) {
		this.mvBalance = mvBalance;
	}

	public void setMvCount(int mvCount) {
		this.mvCount = mvCount;
	}

	public void setNextAvailDate(String nextAvailDate) {
		this.nextAvailDate = nextAvailDate;
	}

	public void setVipExpire(int vipExpire) {
		this.vipExpire = vipExpire;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

}
