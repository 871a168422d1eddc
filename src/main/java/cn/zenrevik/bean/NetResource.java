/*
 * Parses semicolon-separated audio resource entries into records of level, bitrate, format and
 * size. Each entry is split on commas and must have exactly four parts, read by position as level,
 * bitrate, format and size. parseNetResource keeps every well-formed entry, while
 * parseLowerNetResource reads only the last one. Key prefixes are removed by plain text
 * replacement, so a part's position, not its key, decides which field it fills.
 */
package cn.zenrevik.bean;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NetResource {
	private int bitrate;					//码率
	private String format;				//格式
	private String level;				//质量
	private String size;					//大小
	
	/**
	 * 用于资源并排使用
	 * mp3:level:m,bitrate:320,format:mp3,size:3896149
	 * @param content
	 * @return
	 */
    public static List<NetResource> parseNetResource(String content){
    	// Null or empty input gives null, not an empty list. Input made only of separators, such
    	// as ";;", gives an empty list, so callers must handle both cases.
    	if(TextUtils.isEmpty(content)) {
    		return null;
    	}
    	String array[] = content.split(";");
    	List<NetResource> res_list = new ArrayList<NetResource>();
    	for(String s : array) {
    		String []net = s.split(",");
    		// Entries without exactly four comma parts are dropped silently. split also discards
    		// trailing empty parts, so "a,b,c," gives three parts and is skipped.
    		if(net.length == 4) {	    			
    			// Only the text "level:" is removed. For the documented form "mp3:level:m,..." the
    			// level therefore becomes "mp3:m".
    			String level = net[0].replace("level:", "");
    			int bitrate = StringUtils.parseIntOrZero(net[1].replace("bitrate:", ""));
    			String format = net[2].replace("format:", "");
    			String size = net[3].replace("size:", "");
    			NetResource res = new NetResource();
    			res.setBitrate(bitrate);
    			res.setFormat(format);
    			res.setLevel(level);
    			res.setSize(size);
    			res_list.add(res);
    		}
    		
    	}
    	return res_list;
 }
	/**
	 * 用于资源并排使用
	 * mp3:level:m,bitrate:320,format:mp3,size:3896149, mp3:level:l,bitrate:128,format:mp3,size:1559528
	 * @param content
	 * @return
	 */
    public static NetResource parseLowerNetResource(String content){
    	if(TextUtils.isEmpty(content)) {
    		return null;
    	}
    	String bs = "";
    	String array[] = content.split(";");
    	// split never returns null, but the length check still matters: ";;" splits to an empty
    	// array, and indexing it would throw.
    	if(array == null || array.length == 0){
    		return null;
    	}
	    // Only the last ';' entry is read, so the result depends on the producer listing the
	    // wanted entry last.
	    bs = array[array.length-1];		
		NetResource res = new NetResource();
	   	String []net = bs.split(",");
	   	// If the last entry does not have four parts, a non-null object is still returned, with
	   	// bitrate 0 and all strings null.
	   	if(net.length == 4) {	    			
    			String level = net[0].replace("level:", "");
    			int bitrate = StringUtils.parseIntOrZero(net[1].replace("bitrate:", ""));
    			String format = net[2].replace("format:", "");
    			String size = net[3].replace("size:", "");
    			res.setBitrate(bitrate);
    			res.setFormat(format);
    			res.setLevel(level);
    			res.setSize(size);
    		}
    	return res;
 }

	/**
	 * @return the bitrate
	 */
	public int getBitrate() {
		return bitrate;
	}

	/**
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * @return the level
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * @return the size
	 */
	public String getSize() {
		return size;
	}

	/**
	 * @param bitrate the bitrate to set
	 */
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	/**
	 * @param format the format to set
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(String size) {
		this.size = size;
	}

}
