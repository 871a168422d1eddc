/*
 * One search suggestion with a book id, the word, a result count, a type and a highlighted word.
 */
package cn.zenrevik.bean;

import com.google.gson.annotations.SerializedName;

public class SearchTipBean {
	/**
	 * Gson maps the JSON key "id" to bookId; the other fields use their own names as keys.
	 */
	@SerializedName("id")
	public String bookId;
	public String word;
	public int resultNum;
	public String type;
    public String highLightWord;

	@Override
	public String toString() {
		return "\nSearchTipBean{" +
				"bookId='" + bookId + '\'' +
				", word='" + word + '\'' +
				", resultNum=" + resultNum +
				", type='" + type + '\'' +
				", highLightWord='" + highLightWord + '\'' +
				'}'+"\n";
	}
}
