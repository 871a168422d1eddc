/*
 * Turns lyric text, whose lines carry one or more [mm:ss.xx] time tags and optional inline <a,b>
 * word tags, into a VerbatimLyricsImpl. parseLyrics resets the per-call instance fields and feeds
 * each line to parserLine, which either stores an ID tag or key, or builds word entries that
 * addTimeTagInfo adjusts and queues. The queued entries are sorted by time and passed on as three
 * parallel lists. A failed parse stops at that line and yields null.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.mod.lyric.LyricsDefine.OneWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VerbatimLyricsParserImpl implements ILyricsParser {

	/**
	 * One entry per time tag, ordered by time; time is never null because addTimeTagInfo drops
	 * null times.
	 */
	private class TimeTagInfo implements Comparable<TimeTagInfo> {

		Integer time;

		List<OneWord> words;

		String lyrics;

		@Override
		public int compareTo(TimeTagInfo other) {
			return this.time.compareTo(other.time);
		}
	}

	private VerbatimLyricsImpl lyrics = null;

	private List<String> lyricsList = null;

	private List<Integer> timeList = null;

	private List<List<OneWord>> wordList = null;

	private List<TimeTagInfo> timeTagInfos = null;

	private String curLineTimeTag = null;

	private String curLineLyrics = null;

	/**
	 * Divisors for word times, read from the key tag; parseLyrics resets both to 1 so lines
	 * without that tag still divide safely.
	 */
	private int key1 = 0;
	private int key2 = 0;
	private boolean isOK = true;

	private void addTimeTagInfo(Integer time, String strLyrics,
			List<OneWord> words) {

		if (null == time)
			return;

		TimeTagInfo tag = new TimeTagInfo();
		tag.time = time;
		if (null == strLyrics)
			strLyrics = "";
		tag.lyrics = strLyrics;
		tag.words = words;

		// With zero or one word there is nothing to reconcile, and a lone word spans to the end of
		// the line.
		if (words.size() < 2) {
			if (!words.isEmpty()) {
				words.get(0).endPos = tag.lyrics.length();
			}
			timeTagInfos.add(tag);
			return;
		}

		// 确保时间范围不存在交集
		OneWord lastWord = words.get(0);
		for (int i = 1; i < words.size(); ++i) {
			OneWord word = words.get(i);
			// Clamps overlapping words, e.g. previous 100-300 and next starting at 250 gives
			// previous 100-250.
			if (word.startTime < lastWord.endTime) {
				lastWord.endTime = word.startTime;
				if(lastWord.startTime > lastWord.endTime){
					lastWord.startTime = lastWord.endTime;
				}
			}
			// 修改起始位置
			word.startPos = lastWord.endPos = (lastWord.startPos + word.startPos - lastWord.endPos);
			lastWord = word;
		}
		lastWord.endPos=tag.lyrics.length();
		timeTagInfos.add(tag);
	}

	private OneWord createWordInfo(int id, String startTimeStr,
			String endTimeStr, int startPos, int endPos) {
		Integer rawStart = Integer.valueOf(startTimeStr);
		Integer rawEnd = Integer.valueOf(endTimeStr);
		// With both key digits 1, raw 300 and 100 give start (300+100)/2 = 200 and end 200 +
		// (300-100)/2 = 300.
		Integer startTime = (rawStart + rawEnd) / (2 * key1);
		Integer endTime = startTime + (rawStart - rawEnd) / (2 * key2);
		OneWord word = new OneWord();
		word.startPos = startPos;
		word.endPos = endPos;
		word.pos = id;
		word.startTime = startTime;
		word.endTime = endTime;
		return word;
	}

	/**
	 * Each time tag needs its own copy, since addTimeTagInfo rewrites positions in place and a
	 * shared list would be shifted twice.
	 */
	private List<OneWord> copyWords(List<OneWord> words) {
		List<OneWord> copy = new ArrayList<OneWord>(words.size());
		for (OneWord w : words) {
			OneWord c = new OneWord();
			c.startPos = w.startPos;
			c.endPos = w.endPos;
			c.pos = w.pos;
			c.startTime = w.startTime;
			c.endTime = w.endTime;
			copy.add(c);
		}
		return copy;
	}

	private void parserLine(String line) {
		if (null == line || line.length() < 6)// [ti:a]
			return;
		Matcher m;
		Pattern p = Pattern
				.compile("(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*");
		m = p.matcher(line);
		if (m.find()) {
			curLineTimeTag = m.group(1);
			curLineLyrics = m.group(2);

			if (null == curLineLyrics)
				curLineLyrics = "";

			p = Pattern.compile("<(-?\\d+),(-?\\d+)(?:,-?\\d+)?>");
			m = p.matcher(curLineLyrics);
			List<OneWord> words = new ArrayList<OneWord>();
			while (m.find()) {
				try {
					OneWord word = createWordInfo(words.size(), m.group(1),
							m.group(2), m.start(), m.end());
					words.add(word);
				} catch (Exception e) {
					isOK = false;
				}
			}
			curLineLyrics = curLineLyrics.replaceAll("<-?\\d+,-?\\d+(,-?\\d+)?>", "");
			p = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,4}))?\\]");// 10:10.100 10:10.100
			m = p.matcher(curLineTimeTag);
			// A line with several time tags adds one entry per tag, and each of them gets its own
			// copy of the words list.
			while (m.find()) {
				this.addTimeTagInfo(this.timeStringToInt(m.group(1),
						m.group(2), m.group(3)), curLineLyrics, copyWords(words));
			}

		} else {
			p = Pattern.compile("\\[(ver|ti|ar|al|by|kuwo):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]");// [ti:aaaa]
			m = p.matcher(line);
			if (m.find()) {
				if (m.group(1).equals("kuwo")) {
					Integer key = null;
					try {
						// The value is read as octal, then split into its decimal digits: "25" is
						// 21, so key1 2 and key2 1.
						key = Integer.valueOf(m.group(2), 8);
						key1 = key / 10;
						key2 = key % 10;
						if(0 == key1 || 0 == key2){
							isOK = false;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						isOK = false;
					}
				} else {
					this.lyrics.setIDTag(m.group(1), m.group(2));
				}
			}
		}
	}

	private int timeStringToInt(String min, String second, String misecond) {
		int oneLineTime = Integer.parseInt(min) * 60 * 1000
				+ Integer.parseInt(second) * 1000;
		if (misecond != null) {
			int m = Integer.parseInt(misecond);
			// One or two fraction digits count as hundredths: "01","02","5" gives 60000 + 2000 +
			// 50 = 62050.
			if (misecond.length() <= 2)
				m *= 10;
			oneLineTime = oneLineTime + m;
		}
		return oneLineTime;
	}

	@Override
	public ILyrics parseLyrics(String lyricsData) {

		if (TextUtils.isEmpty(lyricsData)) {
			return null;
		}

		this.lyrics = new VerbatimLyricsImpl();
		this.lyricsList = new ArrayList<String>();
		this.timeList = new ArrayList<Integer>();
		this.wordList = new ArrayList<List<OneWord>>();
		this.timeTagInfos = new LinkedList<TimeTagInfo>();

		this.curLineTimeTag = null;
		this.curLineLyrics = null;
		this.key1 = 1;
		this.key2 = 1;

		String lines[] = lyricsData.split("\\n");
		isOK = true;
		for (String line : lines) {
			if (!isOK) {
				break;
			}
			this.parserLine(line);
		}

		// The sort is stable, so entries with equal times keep their file order.
		Collections.sort(this.timeTagInfos);

		for (TimeTagInfo info : this.timeTagInfos) {
			this.timeList.add(info.time);
			this.lyricsList.add(info.lyrics);
			this.wordList.add(info.words);
		}

		this.lyrics.setLyricsInfoList(this.lyricsList, this.timeList,
				this.wordList);

		// Working state lives in fields, so calls on one instance must not overlap.
		this.lyricsList = null;
		this.timeList = null;
		this.wordList = null;
		this.timeTagInfos = null;
		this.curLineTimeTag = null;
		this.curLineLyrics = null;
		if (!isOK) {
			lyrics = null;
		}
		return this.lyrics;
	}

}
