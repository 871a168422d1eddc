/*
 * Turns LRC text into lyric lines sorted by time. parse first rewrites each input line as one line
 * per time tag, so "[00:01.00][00:05.00]Hi" becomes "[00:01.00]Hi" and "[00:05.00]Hi", and lines
 * with no time tag are dropped. preprocess moves any tag not at line start onto a line of its own,
 * and parseLine then turns each tagged line into a LyricLine. The working lists are fields created
 * at the start of parse and nulled at the end, so one instance must not parse on two threads at
 * once.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import app.log.LogManager;
import app.lyric.LyricParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 解析歌词
public final class LyricsParserImpl implements LyricParser {
	// 歌词结果
	private LrcLyrics lyricResult = null;
	/**
	 * Parallel text and time lists filled from the sorted lines and handed to LrcLyrics.
	 */
	private List<String> lineTexts = null;
	private List<Integer> lineTimes = null;
	private List<LyricLine> lines = null;
	private String timeTag = null;// 时间tag
	private String lyricContent = null;// 歌词内容

	/**
	 * A null time adds nothing, and null text is stored as an empty string.
	 */
	private void addLine(Integer time, String lineText) {
		if (time == null) {
			return;
		}

		LyricLine line = new LyricLine();
		line.time = time;

		if (lineText != null) {
			line.text = lineText;
		} else {
			line.text = "";
		}

		lines.add(line);
	}

	private void parseLine(String lrcLine) {
		// Lines shorter than six characters cannot hold a tag plus text and are skipped.
		if (lrcLine == null || lrcLine.length() < 6) {
			return;
		}

		// Group 1 is the tag run and group 2 the text without surrounding whitespace, so a
		// trailing \r from the split is left out.
		Pattern p = Pattern.compile("(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*");
		Matcher matcher = p.matcher(lrcLine);

		if (matcher.find()) {
			timeTag = matcher.group(1);
			lyricContent = matcher.group(2);

			// A tag with no text adds no line.
			if (lyricContent == null) {
				return;
			}

			// Each tag yields minutes, seconds and an optional fraction; a trailing ":digits" part
			// is matched but ignored.
			p = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,4}))?(?::\\d{1,4})?\\]");
			matcher = p.matcher(timeTag);

			while (matcher.find()) {
				Integer time = toMillis(matcher.group(1), matcher.group(2),
						matcher.group(3));
				addLine(time, lyricContent);
			}
		} else {
			// 没有歌词正文,则尝试取其他id3信息
			p = Pattern.compile("\\[(ver|ti|ar|al|by):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]");
			matcher = p.matcher(lrcLine);

			if (matcher.find()) {
				lyricResult.parseIdTag(matcher.group(1), matcher.group(2));
			}
		}
	}

	/**
	 * A fraction of at most two digits is multiplied by 10, and three or four digits are used as
	 * is. For example, 01, 02 and 50 give 60000 + 2000 + 500 = 62500.
	 */
	private int toMillis(String min, String sec, String mills) {
		int minint = Integer.parseInt(min);
		int secint = Integer.parseInt(sec);
		int millint = 0;

		if (mills != null) {
			millint = Integer.parseInt(mills);
			if (mills.length() <= 2) {
				millint *= 10;
			}
		}

		return (minint * 60 * 1000 + secint * 1000 + millint);
	}

	/**
	 * Orders lines by time only; the stable sort keeps file order for equal times.
	 */
	private class LyricLine implements Comparable<LyricLine> {
		Integer time;
		String text;

		@Override
		public int compareTo(LyricLine o) {
			return time.compareTo(o.time);
		}
	}

	@Override
	public Lyrics parse(String lrc) {
		// Empty or null input yields null rather than an empty result.
		if (TextUtils.isEmpty(lrc)) {
			return null;
		}

		// 处理歌词，保证一句歌词只有一个时间标签，剔除多个重复标签。
		StringBuffer sb = new StringBuffer();
		String tagPattern = "\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,4})?(?::\\d{1,4})?\\]";
		String emptyPattern = tagPattern;
		String[] sentences_list = lrc.split("\\n");
		for (String sentence : sentences_list) {
			Pattern r = Pattern.compile(tagPattern);
			Matcher matcher = r.matcher(sentence);
			// The text is the line with every time tag removed, and it is repeated once for each
			// tag found.
			String lyric = sentence.replaceAll(emptyPattern, "");
			while (matcher.find()) {
				String tag = matcher.group();
				sb.append(tag);
				sb.append(lyric);
				sb.append("\r\n");
			}
		}
		lrc = sb.toString();

		// Runs on the rewritten text, so every line that survived still starts with exactly one
		// tag.
		lrc = preprocess(lrc);

		lyricResult = new LrcLyrics();
		lineTexts = new ArrayList<String>();
		lineTimes = new ArrayList<Integer>();
		lines = new LinkedList<LyricLine>();

		timeTag = null;
		lyricContent = null;

		String[] sentences = lrc.split("\\n");
		for (String sentence : sentences) {
			parseLine(sentence);
		}

		Collections.sort(lines);

		for (LyricLine line : lines) {
			lineTimes.add(line.time);
			lineTexts.add(line.text);
		}

		lyricResult.setLyrics(lineTexts, lineTimes);
		// The stored extra text is the normalised, preprocessed lrc, not the input.
		lyricResult.setExtraText(lrc);

		// Clears the per-parse state so the next call starts empty.
		lineTexts = null;
		lineTimes = null;
		lines = null;
		timeTag = null;
		lyricContent = null;

		return lyricResult;
	}

	public String preprocess(String lrc) {
		// The lookbehind matches tags preceded by any character other than a newline, and the
		// replacement puts \r\n before each one. On any exception the input comes back unchanged.
		Pattern pattern = Pattern.compile("(?<=[^\\n])\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,4})?(?::\\d{1,4})?\\]");
		Matcher matcher = pattern.matcher(lrc);
		StringBuffer sb = new StringBuffer();
		try {
			while (matcher.find()) {
				matcher.appendReplacement(sb, "\r\n$0");
			}
			matcher.appendTail(sb);
			return sb.toString();
		} catch (Exception e) {
			LogManager.errorWithThrowable("LyricsParserImpl", " m:prePrcessing ", e);
		}
		return lrc;
	}
}
