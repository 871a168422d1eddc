/*
 * Turns LRC-style lyric text into a time-sorted list of lines, either plain or with per-word
 * timings. parseLyrics strips word markup and rewrites the text so each line carries one stamp,
 * then feeds lines to parseLine. parseVerbatimLyrics feeds raw lines to parseWordLine, which also
 * builds word timings from the divisors set by the kuwo tag. Both paths collect TimeTagInfo
 * entries in tags, sort them, and append LyricLine objects to lines, which goes to a LyricsImpl
 * that also receives header tags. The working fields are rebuilt at the start of each parse and
 * nulled at the end, so parses on one instance cannot overlap.
 */
package cn.zenrevik.unkeep.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.lyric.LyricLine;
import cn.zenrevik.mod.lyric.OneWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LyricsParserImpl
{
    private LyricsImpl lyrics;
    private List<String> texts;
    private List<Integer> times;
    private List<TimeTagInfo> tags;
    private String timeText;
    private String text;
    private int baseDivisor; //kuwo tag ，基础时间，逐字歌词有用
    /**
     * Set together with baseDivisor by the kuwo tag. Both stay 0 until that tag appears, and
     * createWord then divides by zero, so those words are skipped.
     */
    private int offsetDivisor;
    /**
     * Entries are ordered by time only; Collections.sort is stable, so entries with equal times
     * keep their file order.
     */
    private class TimeTagInfo implements Comparable<TimeTagInfo>
    {
        Integer time;
        String text;
        List<OneWord> words;
        @Override
        public int compareTo(TimeTagInfo tagInfo)
        {
            return this.time.compareTo(tagInfo.time);
        }
    }

    private void addTag(Integer time, String text)
    {
        if (time == null)
        {
            return;
        }
        TimeTagInfo tag = new TimeTagInfo();
        tag.time = time;
        if (text == null)
        {
            tag.text = "";
        }
        else
        {
            tag.text = text;
        }
        tags.add(tag);
    }

    private void addWordTag(Integer time, String text, List<OneWord> mWords) {
        if (time == null)
        {
            return;
        }
        TimeTagInfo tag = new TimeTagInfo();
        tag.time = time;
        if (text == null)
        {
            tag.text = "";
        }
        else
        {
            tag.text = text;
        }
        tag.words = mWords;
        // Further stamps of the same line share this words list, which is already adjusted.
        if (!tags.isEmpty() && tags.get(tags.size() - 1).words == mWords) {
            tags.add(tag);
            return;
        }
        // With zero or one word, no positions need shifting; a lone word simply ends at the end of
        // the stripped text.
        if (mWords.size() < 2) {
            if (!mWords.isEmpty()) {
                mWords.get(0).endPos = tag.text.length();
            }
            tags.add(tag);
            return;
        }


        OneWord oneWord0 = mWords.get(0);
        for (int i=1; i<mWords.size(); i++) {
            OneWord oneWord1 = mWords.get(i);
            // Overlapping words are clipped: a word spanning 100–300 followed by one starting at
            // 250 ends at 250, and if its own start was after 250 it becomes a zero-length word at
            // 250.
            if (oneWord1.startTime < oneWord0.endTime) {
                oneWord0.endTime = oneWord1.startTime;
                if (oneWord0.startTime > oneWord0.endTime) {
                    oneWord0.startTime = oneWord0.endTime;
                }
            }

            // Word positions arrive as each tag's span in the text that still has tags, and this
            // rebases them onto the stripped text. For "<1,2>AB<3,4>CD", the tags sit at 0–5 and
            // 7–12, so CD starts at 0 + 7 − 5 = 2 and AB ends there.
            oneWord1.startPos = oneWord0.endPos = oneWord0.startPos + oneWord1.startPos - oneWord0.endPos;
            oneWord0 = oneWord1;
        }
        oneWord0.endPos = tag.text.length();
        tags.add(tag);
    }

    private OneWord createWord(int pos, String left, String right,
                               int startPos, int endPos){
        Integer fromTime = Integer.valueOf(left);
        Integer toTime = Integer.valueOf(right);
        // Both times use integer division: with baseDivisor 8 and offsetDivisor 3, the pair
        // <1000,200> gives start 1200/16 = 75 and end 75 + 800/6 = 208.
        Integer startTime = (fromTime + toTime) / (2 * baseDivisor);
        Integer endTime = (startTime + (fromTime - toTime) / (2 * offsetDivisor));

        OneWord oneWord = new OneWord();
        oneWord.startPos = startPos;
        oneWord.endPos = endPos;
        oneWord.pos = pos;
        oneWord.startTime = startTime;
        oneWord.endTime = endTime;
        return oneWord;
    }

	private String expandTimeTags(String raw)
	{
        StringBuffer buffer = new StringBuffer();
        
		// Each output line carries exactly one stamp: "[00:01.00][00:30.00]Hi" becomes
		// "[00:01.00]Hi" and "[00:30.00]Hi", each ended by CRLF. A line with no stamp produces
		// nothing.
		String[] lines = raw.split("\n");

        for (String line : lines)
        {
        	// ml lines are kept as they are because every other stampless line is dropped below;
        	// without this, parseLine could never set the translation flag that drives same-time
        	// merging.
        	if (line.contains("[ml:"))
        	{
        		buffer.append(line);
        		buffer.append("\r\n");
        		continue;
			}
        	
            String regexpTime = "\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,4})?\\]";
            Pattern timePat = Pattern.compile(regexpTime);
            Matcher timeMat = timePat.matcher(line);

            String text = line.replaceAll(regexpTime, "");

            while (timeMat.find()){
                buffer.append(timeMat.group());
                buffer.append(text);
                buffer.append("\r\n");
            }
        }

        return buffer.toString();
	}

    /**
     * Handles one word-timed line. A stamped line adds one entry per stamp, all sharing a word
     * list. Otherwise a header tag goes to the LyricsImpl, or the kuwo tag sets the divisors,
     * which must appear before the word lines that use them.
     */
    private void parseWordLine(String line)
    {
        //空行或者长度不够的丢弃
        if (line == null || line.length() < 6)
        {
            return;
        }

        // Group 1 greedily spans from the first stamp to the last "digits]", so a run of leading
        // stamps is captured together; group 2 is the text and is absent for a stamp-only line.
        String format = "(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*";
        Pattern pattern = Pattern.compile(format);
        Matcher matcher = pattern.matcher(line);

        if (matcher.find())
        {
            timeText = matcher.group(1);
            text = matcher.group(2);
            if (text == null) {
                text = "";
            }

            //开始解析逐字的<startTime, endTime>
            Pattern wordTimePat = Pattern.compile("<(-?\\d+),(-?\\d+)(?:,-?\\d+)?>");
            Matcher wordTimeMat = wordTimePat.matcher(text);
            List<OneWord> words = new ArrayList<OneWord>();
            while (wordTimeMat.find()) {
                try {
                    // start(0) and end(0) give the tag's span in the text that still holds tags;
                    // addWordTag later rebases them.
                    words.add(createWord(words.size(), wordTimeMat.group(1), wordTimeMat.group(2),
                            wordTimeMat.start(0), wordTimeMat.end(0)));
                } catch (Exception ignored) {
                    // 无法计算时间的字直接跳过
                }
            }

            text = text.replaceAll("<-?\\d+,-?\\d+(,-?\\d+)?>", "");
            String regexpTime = "\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,4}))?\\]";
            Pattern timePat = Pattern.compile(regexpTime);
            Matcher timeMat = timePat.matcher(timeText);
            // Every stamp shares the same words list; addWordTag adjusts it only for the first
            // stamp.
            while (timeMat.find())
            {
                addWordTag(
                        toMillis(timeMat.group(1), timeMat.group(2), timeMat.group(3)),
                        text, words); //每个时间标签更新一次
            }
        }
        else
        {
            String format2 = "\\[(ver|ti|ar|al|by|ml|kuwo):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]";
            Pattern pattern2 = Pattern.compile(format2);
            Matcher matcher2 = pattern2.matcher(line);

            if (matcher2.find())
            {
            	if (matcher2.group(1).equals( "kuwo")) {
                    try
                    {
                        // The value is read in octal, with its last digit giving offsetDivisor and
                        // the rest giving baseDivisor: "123" is 83, so 8 and 3. A bad value leaves
                        // both unchanged.
                        Integer kuwo_tag = Integer.valueOf(matcher2.group(2), 8);
                        baseDivisor = kuwo_tag / 10;
                        offsetDivisor = kuwo_tag % 10;
                    } catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
				} else {
					lyrics.applyTag(matcher2.group(1), matcher2.group(2));
				}
            }
        }
    }

    /**
     * This is the plain counterpart of parseWordLine, with no word list and no kuwo tag; a
     * stamp-only line yields entries with empty text.
     */
    private void parseLine(final String line)
    {
        //空行或者长度不够的丢弃
        if (line == null || line.length() < 6)
        {
            return;
        }

        String format = "(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*";
        Pattern pattern = Pattern.compile(format);
        Matcher matcher = pattern.matcher(line);

        if (matcher.find())
        {
            timeText = matcher.group(1);
            text = matcher.group(2);

            Pattern timePat = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,4}))?\\]");
            Matcher timeMat = timePat.matcher(timeText);
            while (timeMat.find())
            {
                addTag(
                        toMillis(timeMat.group(1), timeMat.group(2), timeMat.group(3)),
                        text); //每个时间标签更新一次
            }
        }
        else
        {
            String format2 = "\\[(ver|ti|ar|al|by|ml):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]";
            Pattern pattern2 = Pattern.compile(format2);
            Matcher matcher2 = pattern2.matcher(line);

            if (matcher2.find())
            {
                lyrics.applyTag(matcher2.group(1), matcher2.group(2));
            }
        }
    }

    /**
     * One or two decimal digits count as hundredths, and three or four as milliseconds as written:
     * [01:02.50] gives 60000 + 2000 + 500 = 62500, while [01:02.5] gives 62050.
     */
    private int toMillis(String minutex, String secondSx, String decimalSx)
    {
        int minutes = Integer.parseInt(minutex);
        int seconds = Integer.parseInt(secondSx);
        int decimals = 0;
        if (decimalSx != null)
        {
            decimals = Integer.parseInt(decimalSx);
            if (decimalSx.length() <= 2)
            {
                decimals = decimals * 10;
            }
        }
        return (minutes * 60 * 1000) + (seconds * 1000) + decimals;
    }

    private String stripWordTags( String lyric ) {
        return lyric.replaceAll("<(-?\\d+),(-?\\d+)(?:,-?\\d+)?>", "");
    }
    
    /**
     * This list is never reset, so each parse on the same instance appends to it, and the returned
     * LyricsImpl holds this very list.
     */
    List<LyricLine> lines = new ArrayList<LyricLine>();
    
    public ILyrics parseLyrics(String raw, boolean saveSame) {
        if (TextUtils.isEmpty(raw))
        {
            return null;
        }
    	// Word markup is removed first, and then each stamp gets its own line, so parseLine sees
    	// one stamp per line.
    	String string  = stripWordTags(raw);
    	String regular = expandTimeTags(string);
    	String str1 = insertLineBreaks(regular);

        lyrics = new LyricsImpl();
        texts = new ArrayList<String>();
        times = new ArrayList<Integer>();
        tags = new LinkedList<TimeTagInfo>();
        timeText = null;
        text = null;
        String[] rawLines = str1.split("\\n");
        for (String line : rawLines)
        {
            parseLine(line);
        }

        Collections.sort(tags);
        for (int j = 0, len = tags.size(); j < len; j++) {
            TimeTagInfo tag = tags.get(j);
            times.add(tag.time);
            texts.add(tag.text);
            if (lines.size() > 0) {
                int index = lines.size() - 1;
                LyricLine lastLine = lines.get(index);
                // With translations present and saveSame false, two entries at the same time
                // collapse to the later one in file order; for example, two lines stamped 12500
                // leave only the second.
                if (lastLine.getTime().equals(tag.time) && !saveSame && lyrics.getContainsTranslate() ) {
                    lines.remove(lastLine);
                }
            }
            // The current tag is always added, taking the place of any line just removed.
            LyricLine line = new LyricLine(tag.time, tag.text);
            lines.add(line);
        }

        lyrics.setLines(lines);
        // Working state is dropped once the lines are built; both entry points rebuild it before
        // parsing.
        tags = null;
        texts = null;
        times = null;
        tags = null;
        timeText = null;
        text = null;

        return lyrics;
    }
    
    public LyricsImpl parseVerbatimLyrics(String raw, boolean saveSame) {
    	
        if (TextUtils.isEmpty(raw))
        {
            return null;
        }

        lyrics = new LyricsImpl();
        texts = new ArrayList<String>();
        times = new ArrayList<Integer>();
        tags = new LinkedList<TimeTagInfo>();
        timeText = null;
        text = null;
        // Raw text goes straight to parseWordLine without stripping or stamp splitting, because
        // the word markup is read there.
        String[] rawLines = raw.split("\\n");
 
        for (String line : rawLines) {
            parseWordLine(line);
        }

        Collections.sort(tags);
        KwLog.debug("LyricsParserImpl", String.format(" lyrics.containsTranslate:%s", lyrics.getContainsTranslate()));
        for (int j = 0, len = tags.size(); j < len; j++) {
            TimeTagInfo tag = tags.get(j);
            times.add(tag.time);
            texts.add(tag.text);
            if (lines.size() > 0) {
                int index = lines.size() - 1;
                LyricLine lastLine = lines.get(index);
                if (lastLine.getTime().equals(tag.time) && !saveSame && lyrics.getContainsTranslate() ) {
                    lines.remove(lastLine);
                }
            }
            // The merge works as in parseLyrics, but each line also carries its word list.
            LyricLine line = new LyricLine(tag.time, tag.text, tag.words);
            lines.add(line);
        }

        lyrics.setLines(lines);
        tags = null;
        texts = null;
        times = null;
        tags = null;
        timeText = null;
        text = null;

        return lyrics;
    }
    
    /**
     * Puts CRLF before any stamp that follows a non-newline character: "[00:01]A[00:02]B" becomes
     * "[00:01]A", CRLF, "[00:02]B". A stamp at the start or right after a newline is left alone.
     */
    public String insertLineBreaks(String raw) {
        String regexpTime = "(?<=[^\\n])\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,4})?\\]";
        Pattern timePat = Pattern.compile(regexpTime);
        Matcher timeMat = timePat.matcher(raw);
        StringBuffer stringBuffer = new StringBuffer();
        try
        {
            while (timeMat.find())
            {
                // The stamp text holds no $ or backslash, so appendReplacement copies it
                // literally.
                timeMat.appendReplacement(stringBuffer, "\r\n"+timeMat.group());
            }
            timeMat.appendTail(stringBuffer);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return  raw;
        }
        String temp = stringBuffer.toString();
        return temp;
    }
    
}
