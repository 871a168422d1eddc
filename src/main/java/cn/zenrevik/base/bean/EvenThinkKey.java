/*
 * Plain holder of one string and two ints with getters and setters; values are stored as given,
 * without checks.
 */
package cn.zenrevik.base.bean;

public class EvenThinkKey {

	private String reloword;
	private int runm;
	private int snum;

	public String getReloword() {
		return reloword;
	}
	public int getRunm() {
		return runm;
	}

	public int getSnum() {
		return snum;
	}

	public void setReloword(String reloword) {
		this.reloword = reloword;
	}

	public void setRunm(int runm) {
		this.runm = runm;
	}

	public void setSnum(int snum) {
		this.snum = snum;
	}
}
