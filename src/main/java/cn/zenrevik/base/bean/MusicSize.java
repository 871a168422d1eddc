/*
 * Pairs a format name with a size, both kept as strings with no parsing.
 */
package cn.zenrevik.base.bean;

public class MusicSize {

	private String format;
	private String musicSize;
	public String getFormat() {
		return format;
	}
	public String getMusicSize() {
		return musicSize;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public void setMusicSize(String musicSize) {
		this.musicSize = musicSize;
	}
}
