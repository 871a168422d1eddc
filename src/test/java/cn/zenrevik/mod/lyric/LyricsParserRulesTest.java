package cn.zenrevik.mod.lyric;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * LRC rules: a line with several time tags appears at each of its times, lines come out in time
 * order, Windows line ends and tag-only lines leave no trace, and fractions of 1–2 digits are
 * hundredths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LyricsParserRulesTest {

    @Test
    public void repeatedTagsOrderAndLineEnds() {
        String lrc = "[ti:Song]\r\n[00:10.5][00:01.25]Chorus\r\n[00:05.100]Verse\r\n[00:07.00]\r\n";

        Lyrics lyrics = new LyricsParserImpl().parse(lrc);

        assertEquals(Arrays.asList("Chorus", "Verse", "Chorus"), lyrics.getLineTexts());
        assertEquals(Arrays.asList(1250, 5100, 10050), lyrics.getLineTimes());
    }

    @Test
    public void overlappingWordIsCutNotZeroed() {
        // Word "ab" sings 0-800 ms and "cd" 500-1000 ms, so "ab" is cut to 0-500 ms.
        Lyrics lyrics = new VerbatimLyricsParser().parse("[00:01.00]<800,-800>ab<1000,0>cd\n");
        LyricsDefine.LyricsProgress progress = new LyricsDefine.LyricsProgress();

        lyrics.updateProgress(1250, progress);

        assertEquals(25, progress.percent);
    }
}
