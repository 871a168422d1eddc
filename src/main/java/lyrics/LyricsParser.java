/*
 * Turns LRC-style lyric text into LyricLine lists sorted by start time. parseLyrics strips word
 * timing tags and gives each time tag its own line before parsing with parseLine. parseLyricsInfo
 * keeps those tags and decodes word timings through parseVerbatimLine, addWordLine and createWord,
 * using coefficients from a [kuwo:] header. Both methods collect TimedLine entries in shared
 * instance fields, sort them, drop same-start duplicates when the lyrics are marked translated,
 * and hand the list to a fresh LyricsInfo. Because the working state lives in fields, calls on one
 * instance must not overlap.
 */
package lyrics;

import android.text.TextUtils;

import app.log.LogManager;

import cn.zenrevik.base.util.StringUtils;

import app.lyric.LyricLine;
import app.lyric.LyricWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LyricsParser {
	private LyricsInfo info = null;
	private List<String> texts = null;
	private List<Integer> times = null;
	private List<TimedLine> lines = null;
	private String timeTag = null;
	private String text = null;
	/**
	 * Created once per parser and cleared by neither parse method, so a second call on the same
	 * instance appends to the first call's lines, and both calls return this same list.
	 */
	List<LyricLine> result = new ArrayList<LyricLine>();
	/**
	 * Decoding coefficients set from a [kuwo:] header. While they are 0, createWord divides by
	 * zero, and parseVerbatimLine catches the resulting ArithmeticException and drops that word.
	 */
	private int kuwoHigh = 0;
	private int kuwoLow = 0;
	/**
	 * Cleared when a kuwo header or a word tag cannot be decoded, and nothing sets it back to
	 * true.
	 */
	private boolean valid = true;


    /**
     * Ordered only by start time. Collections.sort is stable, so lines with equal starts keep
     * their input order, and the duplicate-start step in the parse methods relies on this to keep
     * the later one.
     */
    private class TimedLine implements Comparable<TimedLine> {
        Integer startTime;
        String text;
        List<LyricWord> words;

        public int compareTo(TimedLine rhs) {
            return startTime.compareTo(rhs.startTime);
        }
    }
	private void addLine(Integer time, String text) {
		// A null time means no usable tag, so the line is skipped, and a tag with no lyric becomes
		// an empty line.
		if (time == null) {
			return;
		}
		TimedLine tiLine = new TimedLine();
		tiLine.startTime = time;
		if (text == null) {
			tiLine.text = "";
		} else {
			tiLine.text = text;
		}
		lines.add(tiLine);
	}

	/**
	 * Rewrites the word positions in place, from offsets in the tagged text to offsets in the text
	 * with tags removed, and sets each word's end to the next word's start.
	 */
	private void addWordLine(Integer time, String text,List<LyricWord> words) {
		if (time == null) {
			return;
		}
		TimedLine tiLine = new TimedLine();
		tiLine.startTime = time;
		if (text == null) {
			tiLine.text = "";
		} else {
			tiLine.text = text;
		}
		tiLine.words=words;
		// Further time tags of the same line share this word list, which is already converted.
		if (!lines.isEmpty() && lines.get(lines.size() - 1).words == words) {
			lines.add(tiLine);
			return;
		}

		//因为只有一个字可能会没有结束信息，所以这里需要特殊处理结束位置
		if (words.size()<2)
		{
			if (!words.isEmpty()) {
				// A lone word runs to the end of the stripped text, and its start needs no shift
				// because no tag comes before it.
				words.get(0).endTime =tiLine.text.length();
			}
			lines.add(tiLine);
			return;
		}

		LyricWord preLine =words.get(0);
		for (int index=1;index<words.size();index++)
		{

			LyricWord lyricWord=  words.get(index);
			//前一个字的结束不晚于后一个字的开始
			if(lyricWord.width < preLine.height) {
				preLine.height = lyricWord.width;
				if(preLine.width < preLine.height) {
					preLine.width = preLine.height;
				}
			}

			// In "<100,20>ab<200,30>cd" the tags span 0–8 and 10–18. The second start becomes 10 +
			// 0 - 8 = 2 and the first word's end becomes 2, so the words cover "ab" and "cd" of
			// "abcd". For the word held in preLine, its stripped start minus its still-raw end
			// equals minus the tag characters removed so far.
			lyricWord.startTime = lyricWord.startTime + preLine.startTime - preLine.endTime;//换算成去掉标签后的文本位置
			preLine.endTime =lyricWord.startTime;
			preLine=lyricWord;
		}
		// The last word always ends at the end of the stripped text.
		preLine.endTime =tiLine.text.length();

		lines.add(tiLine);
	}

	/**
	 * Integer division combines width and height with the kuwo coefficients. With kuwoHigh 2,
	 * kuwoLow 3, width "100" and height "20", width becomes 120/4 = 30 and height becomes 80/6 +
	 * 30 = 43. start and end are the tag's raw positions, which addWordLine adjusts later.
	 */
	private LyricWord createWord(int offset,String width,String height,int start ,int end)
	{
		Integer iWidth = StringUtils.parseIntOrZero(width);
		Integer iHeight = StringUtils.parseIntOrZero(height);

		LyricWord lyricWord = new LyricWord();
		lyricWord.width = ((iWidth+iHeight)/(kuwoHigh*2));
		lyricWord.height = ((iWidth-iHeight)/(kuwoLow*2))+lyricWord.width;

		lyricWord.startTime = start;
		lyricWord.endTime = end;
		lyricWord.offset = offset;
		return lyricWord;
	}
	/*每个时间标签拆成单独一行，[ml:] 行原样保留*/
	private String normalizeLines(String lyrics) {
		  // For example "[00:01.00][00:05.00]hello" becomes "[00:01.00]hello" and
		  // "[00:05.00]hello", each ending in "\r\n". Lines with no time tag are dropped unless
		  // they contain "[ml:", so headers such as [ti:] never reach parseLine on this path.
		  StringBuffer sbuffer = new StringBuffer();
		  String[] lines = lyrics.split("\n");
		  for (String line : lines) {
			  if(line.contains("[ml:")) {
				  sbuffer.append(line).append("\r\n");
			  } else {
				  Pattern pattern = Pattern.compile("\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,4})?(?::\\d{1,4})?\\]");
				  Matcher matcher = pattern.matcher(line);

				  String content = line.replaceAll("\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,4})?(?::\\d{1,4})?\\]", "");

				  while (matcher.find()) {
					  sbuffer.append(matcher.group()).append(content).append("\r\n");
				  }
			  }
		  }
		  return sbuffer.toString();
	}

	/*[XXXXX]lineContent*/
	private void parseVerbatimLine(String line) {
		// Lines shorter than six characters are skipped.
		if (line ==null ||line.length()<6)
		{
			return;
		}
		//match [0:51.155]4244，5488
		//\s*(\[lineTimeTag\])+\s*lineContent\s*
		Pattern pattern = Pattern
				.compile("(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*");
		// Group 1 greedily spans from the first "[m:" to the last "]" that follows a digit, so
		// several leading time tags are captured together. Group 2 is the text after them with
		// surrounding whitespace trimmed, which also drops a trailing "\r".
		Matcher matcher = pattern.matcher(line);
		String  strContent;
		//是否为带时间标签的歌词行
		if (matcher.find()) {
			timeTag = matcher.group(1);
			strContent = matcher.group(2);
			if(strContent==null)
			{
				strContent="";
			}
			text=strContent;

			// A word tag holds two or three signed numbers, and only the first two are used.
			// Matcher positions here still count the tag characters.
			pattern = Pattern.compile("<(-?\\d+),(-?\\d+)(?:,-?\\d+)?>");
			matcher = pattern.matcher(strContent);
			List<LyricWord>  lyricWords=new ArrayList<LyricWord>();
			LyricWord lyricWord;
			while (matcher.find()) {
				try
				{
					// Using the list size as offset keeps word indices contiguous even when a
					// failed word is skipped.
					lyricWord=createWord(lyricWords.size(),matcher.group(1),matcher.group(2),
							matcher.start(0), matcher.end(0));
					lyricWords.add(lyricWord);
				}
				catch (Exception ex)
				{
					LogManager.error("LyricsParserImpl"," m:parseLineVerbatim " + ex.getMessage());
					valid = false;
				}
			}

			strContent=strContent.replaceAll("<-?\\d+,-?\\d+(,-?\\d+)?>", "");
			pattern = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,4}))?(?::\\d{1,4})?\\]");
			matcher = pattern.matcher(timeTag);
			// Each time tag adds a line that shares the same word list, and only the first call
			// converts its positions, as the check in addWordLine shows.
			while (matcher.find()) {
				addWordLine(toMillis(matcher.group(1), matcher.group(2),
						matcher.group(3)), strContent,lyricWords);
			}

		} else {
			//标签行，如 [ti:...] [ar:...] [kuwo:...]
			pattern = Pattern.compile("\\[(ver|ti|ar|al|by|ml|kuwo):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]");

			matcher = pattern.matcher(line);
			if (matcher.find()) {
				if (matcher.group(1).equals("kuwo")) {
					try {
						//八进制数，十位和个位分别作为逐字时间的解码系数
						Integer kuwo = StringUtils.parseIntRadix(matcher.group(2), 8);
						// For example, "[kuwo:27]" reads as octal 23, giving kuwoHigh 2 and
						// kuwoLow 3.
						kuwoHigh = kuwo / 10;
						kuwoLow = kuwo % 10;
						// A zero in either digit would make createWord divide by zero, and the
						// zero is still stored.
						if(kuwoHigh == 0 || kuwoLow == 0) valid = false;
					} catch (NumberFormatException e) {
						e.printStackTrace();
						valid = false;
					}
				} else {
					// Keys outside the pattern's list, including "offset", are not passed on.
					info.applyTag(matcher.group(1), matcher.group(2));
				}
			}
		}

	}


	/*[XXXXX]lineContent*/
   private void parseLine(String line) {
       // Plain variant used by parseLyrics. It uses the same time-tag pattern, but word tags are
       // already removed and [kuwo:] headers are not matched.
       if (line ==null || line.length()<6)
       {
           return;
       }
		//\s*(\[lineTimeTag\])+\s*lineContent\s*
       Pattern pattern = Pattern
               .compile("(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*");
       Matcher matcher = pattern.matcher(line);

       if (matcher.find()) {
           timeTag = matcher.group(1);
           text = matcher.group(2);
           pattern = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,4}))?(?::\\d{1,4})?\\]");
           //[00:00]  [00:00.20]	[00:00.204]
           matcher = pattern.matcher(timeTag);
           while (matcher.find()) {
               addLine(toMillis(matcher.group(1), matcher.group(2),
                       matcher.group(3)), text);
           }
       } else {
           pattern = Pattern.compile("\\[(ver|ti|ar|al|by|ml):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]");
           matcher = pattern.matcher(line);
           if (matcher.find()) {
               info.applyTag(matcher.group(1), matcher.group(2));
           }
       }

   }

	/**
	 * A fraction of one or two digits is scaled by ten, and three or four digits are taken as they
	 * stand. [01:02.50] gives 62 * 1000 + 500 = 62500, [01:02.123] gives 62123, and a missing
	 * fraction adds 0.
	 */
	private int toMillis(String m, String s, String ms) {
		int msecs = 0;
		int ssecs = StringUtils.parseIntOrZero(s);
		int mmsecs = StringUtils.parseIntOrZero(m);

		if (ms != null) {
			msecs = StringUtils.parseIntOrZero(ms);
			if (ms.length() <= 2) {
				msecs *= 10;
			}
		}

		msecs = (((mmsecs * 60) + ssecs) * 1000) + msecs;
		return msecs;
	}

    /**
     * Word tags are stripped first, then each time tag gets its own line, and then
     * insertLineBreaks splits any tag still sitting mid-line.
     */
    public LyricsResult parseLyrics(String lyrics, boolean encrypt) {
        if (TextUtils.isEmpty(lyrics)) {
            // Null or empty input returns null, which LyricsProvider passes on as a null list.
            return null;
        }
        String lyricResult = normalizeLines(removeWordTags(lyrics));
        lyricResult = insertLineBreaks(lyricResult);

        info = new LyricsInfo();
        texts = new ArrayList<String>();
        times = new ArrayList<Integer>();
        lines = new LinkedList<TimedLine>();
        timeTag = null;
        text = null;
        // Splitting on "\n" leaves the "\r" of each "\r\n" at the line end, and parseLine's
        // trailing whitespace match keeps it out of the text.
        String[] rawLines = lyricResult.split("\\n");
        for (String line : rawLines) {
            parseLine(line);
        }

        Collections.sort(lines);
        for (int i = 0; i < lines.size(); ++i) {
            TimedLine tiline = lines.get(i);

            times.add(tiline.startTime);
            texts.add(tiline.text);
            // Only the last kept line is compared, and only when the header marked the lyrics as
            // translated and encrypt is false. Two lines A then B, both at 12000 ms, leave only B.
            // In every other case both stay.
            if(result.size() > 0) {
                int size = result.size() - 1;
                LyricLine pre = result.get(size);
                // same start time as the previous line: keep only the later one
                if (pre.getTime().equals(tiline.startTime) && !encrypt && info.getTranslated() ) {
                    result.remove(pre);
                }
            }

            result.add(new LyricLine(tiline.startTime, tiline.text));
        }

        info.setLines(result);

        // Working state is released, while info and result remain referenced by the parser.
        texts = null;
        times = null;
        lines = null;
        timeTag = null;
        text = null;
        return info;
    }


    /**
     * Parses each raw line with parseVerbatimLine, so header tags including [kuwo:] are read and
     * lines carry decoded word lists. There is no normalising pass, so several tags on one line
     * each yield a line through addWordLine.
     */
    public LyricsInfo parseLyricsInfo(String lyrics, boolean encrypt) {
        if (TextUtils.isEmpty(lyrics)) {
            return null;
        }

        info = new LyricsInfo();
        texts = new ArrayList<String>();
        times = new ArrayList<Integer>();
        lines = new LinkedList<TimedLine>();
        timeTag = null;
        text = null;
        String[] rawLines = (lyrics).split("\\n");
        for (String line : rawLines) {
            parseVerbatimLine(line);
        }

        Collections.sort(lines);
        LogManager.info("LyricsParserImpl", StringUtils.format(" lyrics.containsTranslate:%s",info.getTranslated()));
        for (int i = 0; i < lines.size(); ++i) {
            TimedLine tiline = lines.get(i);

            times.add(tiline.startTime);
            texts.add(tiline.text);
            if(result.size() > 0) {
                int size = result.size() - 1;
                LyricLine pre = result.get(size);
                // same start time as the previous line: keep only the later one
                if (pre.getTime().equals(tiline.startTime) && !encrypt && info.getTranslated() ) {
                    result.remove(pre);
                }
            }

            result.add(new LyricLine(tiline.startTime, tiline.text,tiline.words));
        }

        info.setLines(result);

        texts = null;
        times = null;
        lines = null;
        timeTag = null;
        text = null;
        return info;
    }

   /**
    * Inserts "\r\n" before each time tag that follows a character other than "\n", so
    * "[00:01]a[00:02]b" becomes "[00:01]a\r\n[00:02]b". A tag directly after another tag is split
    * too, and tags with a ":ms" suffix do not match. On IllegalStateException the input is
    * returned unchanged.
    */
   public String insertLineBreaks(String lyrics) {
       Pattern ps = Pattern.compile("(?<=[^\\n])\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,4})?\\]");
       Matcher ms = ps.matcher(lyrics);
       StringBuffer sbs = new StringBuffer();
       try {
           while (ms.find()) {
               ms.appendReplacement(sbs, "\r\n" + "$0");
           }
           ms.appendTail(sbs);
       } catch (IllegalStateException e) {
           e.printStackTrace();
           return lyrics;
       }
       return sbs.toString();
   }


   private String removeWordTags(String lyrics) {
       // Removes <a,b> and <a,b,c> word timing tags so that parseLyrics sees only the line text.
       return lyrics.replaceAll("<(-?\\d+),(-?\\d+)(?:,-?\\d+)?>", "");
   }
}
