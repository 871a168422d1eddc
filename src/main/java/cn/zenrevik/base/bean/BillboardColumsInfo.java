/*
 * Holds one node of a nested column tree: besides its own ids, name and URL, colums maps each key
 * to a list of further nodes of the same type, and LinkedHashMap keeps those keys in insertion
 * order.
 */
package cn.zenrevik.base.bean;

import java.util.LinkedHashMap;
import java.util.List;

public class BillboardColumsInfo {

	private int bangId;
	private String colum;
	private LinkedHashMap<String, List<BillboardColumsInfo>> colums;
	private String rankUrl;
	private int billboardId;

	public int getBangId() {
		return bangId;
	}

	public String getColum() {
		return colum;
	}

	public LinkedHashMap<String, List<BillboardColumsInfo>> getColums() {
		return colums;
	}

	public String getRankUrl() {
		return rankUrl;
	}

	public void setBangId(int bangId) {
		this.bangId = bangId;
	}

	public void setBillboardId(int billboardId) {
		this.billboardId = billboardId;
	}
	public void setColum(String colum) {
		this.colum = colum;
	}

	public void setColums(LinkedHashMap<String, List<BillboardColumsInfo>> colums) {
		this.colums = colums;
	}

	public void setRankUrl(String rankUrl) {
		this.rankUrl = rankUrl;
	}
}
