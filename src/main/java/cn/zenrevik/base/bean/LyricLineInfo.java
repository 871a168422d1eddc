/*
 * Pairs a line of text with its time, both kept as unparsed strings.
 */
package cn.zenrevik.base.bean;

public class LyricLineInfo {

	private String time;
	private String lineLyric;

	public String getLineLyric() {
		return lineLyric;
	}

	public String getTime() {
		return time;
	}

	public void setLineLyric(String lineLyric) {
		this.lineLyric = lineLyric;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
