/*
 * Stores header metadata and the timed lines of one parsed lyric text. The parser passes bracket
 * tags through applyTag while it reads, then hands over the finished list with setLines. The
 * translated flag it derives decides whether lines that share a start time are collapsed.
 */
package lyrics;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;

import app.lyric.LyricLine;

import java.util.List;

public class LyricsInfo implements LyricsResult{
	private String title = null;
	private String album = null;
	private String artist = null;
	private String by = null;
	private long offset = 0;
	private List<LyricLine> lines;
	private boolean translated;
	/**
	 * Empty keys or values and unrecognised keys are ignored, and a repeated key overwrites the
	 * earlier value.
	 */
	void applyTag(String key, String value) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}
		if (key.equals("ti")) {
			title = value;
		} else if (key.equals("al")) {
			album = value;
		} else if (key.equals("ar")) {
			artist = value;
		} else if (key.equals("by")) {
			by = value;
		} else if (key.equals("offset")) {
			try {
				offset = StringUtils.parseLongOrZero(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				offset = 0;
			}
		// ml 不小于 1 表示有翻译行
		} else if (key.equals("ml")) {
			try {
				float score = StringUtils.parseFloatOrZero(value);
				// For example "1" or "2.5" mark the lyrics as translated, while "0.5" does not.
				translated = score >= 1;
			} catch (NumberFormatException e) {
				translated = false;
			}
		}
	}

	@Override
	public List<LyricLine> getLines() {
		return lines;
	}
	public boolean getTranslated(){
		return  translated;
	}
	public void setLines(List<LyricLine> lines) {
		this.lines = lines;
	}

}
