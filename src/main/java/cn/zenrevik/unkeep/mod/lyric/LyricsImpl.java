/*
 * Holds the result of one parse: the line list the parser sets and a flag telling whether the
 * lyric declares translated lines. The parser passes header tags to applyTag; only "ml" changes
 * state, and an "offset" value is parsed but not kept.
 */
package cn.zenrevik.unkeep.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.mod.lyric.LyricLine;

import java.util.List;

public class LyricsImpl implements ILyrics
{
    private boolean containsTranslate; //是否含有翻译歌词

    @Override
    public List<LyricLine> getLines()
    {
        return lines;
    }

    /**
     * 是否含有翻译
     */
    public boolean getContainsTranslate() { return containsTranslate; }

    void applyTag(String tag, String value)
    {
    	// An empty tag or value is ignored, so containsTranslate keeps its earlier value.
    	if(TextUtils.isEmpty(tag) || TextUtils.isEmpty(value))
    	{
    		return;
    	}

    	if(tag.equals("ti"))
    	{
    		//title
    	}
    	else if(tag.equals("al"))
    	{
    		//album
    	}
    	else if(tag.equals("ar"))
    	{
    		//artist
    	}
    	else if(tag.equals("by"))
    	{
    		//composer
    	}
    	else if(tag.equals("offset"))
    	{
    		try
    		{
    			// 偏移量只做解析，不保存
    			Long.valueOf(value);
    		}
    		catch (NumberFormatException e)
    		{
    			e.printStackTrace();
    		}
    	}
    	else if (tag.equals("ml")) { //是否包含翻译
            try
            {
                // A value of 1 or more marks translations as present: "1" sets true, "0.5" sets
                // false, and a non-numeric value also sets false.
                float ml = Float.valueOf(value);
                if (ml >= 1.0f){
                    containsTranslate = true;
                }else{
                    containsTranslate = false;
                }
            }
            catch (NumberFormatException e)
            {
                containsTranslate = false;
            }
        }
    }

    private List<LyricLine> lines; //解析出的歌词行

	public void setLines(List<LyricLine> mLines) {
		this.lines = mLines;
	}

}
