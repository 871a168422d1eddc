/*
 * Sub-category entry that keeps every field as a string, including id, status and sort order, so
 * callers must parse any value they compare as a number.
 */
package cn.zenrevik.bean;

import com.google.gson.annotations.SerializedName;

public class SubClassifyBean extends ExtraBean {

	public String urlType;
	
	public String className;
	
	public String classStatus;
	
	public String id;
	
	public String classDesc;
	
	/**
	 * Because classSort is text, comparing it directly puts "10" before "9".
	 */
	public String classSort;
	
	@SerializedName("categoryId")
	public String categoryId;
	
	/**
	 * Gson reads the JSON key "classImg" into classifyImg; the annotation on categoryId repeats
	 * the field name and changes nothing.
	 */
	@SerializedName("classImg")
	public String classifyImg;
	
	
	@Override
	public String toString() {
		return "\nSubClassifyInfo{" +
				"urlType='" + urlType + '\'' +
				", className='" + className + '\'' +
				", classStatus='" + classStatus + '\'' +
				", id='" + id + '\'' +
				", classDesc='" + classDesc + '\'' +
				", classSort='" + classSort + '\'' +
				", categoryId='" + categoryId + '\'' +
				", classifyImg='" + classifyImg + '\'' +
				'}'+"\n";
	}
	
	
}
