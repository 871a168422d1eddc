package cn.zenrevik.bean;

import app.annotation.ColumnAlias;

import java.util.List;

/**
 * Search words payload. The hint comes from "topData" and the list from "searchData".
 */
public class SearchWordsInfo {
	
	@ColumnAlias("topData")
	public HotWord hintWord;
	
	public String updateTime;
	
	@ColumnAlias("searchData")
	public List<HotWord> hotWords;

	@Override
	public String toString() {
		return "SearchWordsInfo{" +
				"hintWord=" + hintWord +
				", updateTime='" + updateTime + '\'' +
				", hotWords=" + hotWords +
				'}';
	}
}
