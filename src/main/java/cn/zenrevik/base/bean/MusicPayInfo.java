/*
 * Serializable payment record whose lists hold the nested Rule and Rec types, which are
 * Serializable too so a whole instance can be serialized; each class fixes its own
 * serialVersionUID.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.List;

public class MusicPayInfo implements Serializable {


	private static final long serialVersionUID = 6793157937638073170L;

	public static class Rec implements Serializable {
		public String action;
		/** 费用 */
		public double price;
		public String pid;
		public long rtime;

		private static final long serialVersionUID = -5957092069864207663L;
	}

	public static class Rule implements Serializable {
		/** 费用 */
		public double price;
		public String pid;

		private static final long serialVersionUID = 4812206990540052039L;
	}

	public long rid;
	public long rpid;
	public String rpname;
	public String rpartist;
	public String rpalbum;

	public int isshowtype;
	public long payTag;
	public List<Rule> rules;
	public List<Rec> recs;

	/**
	 * Unlike the public fields, this value is reached only through its getter and setter.
	 */
	private int canTryListen;
	public int getCanTryListen() {
		return canTryListen;
	}
	public void setCanTryListen(int canTryListen) {
		this.canTryListen = canTryListen;
	}

	public boolean isNewPay;

}
