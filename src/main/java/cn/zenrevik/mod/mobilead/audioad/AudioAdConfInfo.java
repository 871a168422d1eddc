/*
 * Holds three audio ad timing settings, each parsed from a string. A field reads 0 until its
 * setter runs, and a setter given null or non-numeric text stores its fixed fallback instead
 * (interval 120, start time 30, pop times 3).
 */
package cn.zenrevik.mod.mobilead.audioad;

public class AudioAdConfInfo {
	private int interval;
	private int startTime;
	public int getInterval() {
		return interval;
	}
	public void setInterval(String interval) {
		try {
			this.interval = Integer.parseInt(interval);
		} catch (Exception e) {
			this.interval = 120;
		}
			
	}
	public int getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		try {
			this.startTime = Integer.parseInt(startTime);
		} catch (Exception e) {
			this.startTime = 30;
		}
		
	}
	/**
	 * @return the popTimes
	 */
	public int getPopTimes() {
		return popTimes;
	}
	/**
	 * @param popTimes the popTimes to set
	 */
	public void setPopTimes(String popTimes) {
		try {
			this.popTimes = Integer.parseInt(popTimes);
		} catch (Exception e) {
			this.popTimes = 3;
		}
	}
	private int popTimes;

}
