/*
 * Search word data: a top hint word, an update time and a list of hot words.
 */
package cn.zenrevik.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchWordsInfo {
	
	/**
	 * The JSON keys "topData" and "searchData" map to hintWord and hotWords through
	 * SerializedName.
	 */
	@SerializedName("topData")
	public HotWord hintWord;
	
	public String updateTime;
	
	@SerializedName("searchData")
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
