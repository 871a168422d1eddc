package app.playback3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.Music;

/**
 * The song type the parsers set (musicType) rules what may be done with a song: vinyl (1) and
 * 5.1 (3) songs are paid types that are not downloaded, and a 5.1 song is not liked.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTypeRulesTest {

    @Test
    public void vinylAndFiveOneSongsKeepTheirLimits() {
        Music online = RecentPlayTest.song(31, 0);
        Music vinyl = RecentPlayTest.song(32, 1);
        Music fiveOne = RecentPlayTest.song(33, 3);

        assertTrue(MusicListUtils.canDownload(online));
        assertFalse(MusicListUtils.isPaidType(online));
        assertFalse(MusicListUtils.canDownload(vinyl));
        assertTrue(MusicListUtils.isPaidType(vinyl));
        assertFalse(MusicListUtils.canDownload(fiveOne));
        assertFalse(MusicListUtils.canLikeMusic(fiveOne));
    }
}
