package freeplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlayConfig;
import cn.zenrevik.mod.limitfreeplay.ZenraTroType;

import testsupport.FreshAppRunner;

/**
 * Limited free plays (job 42): a stored time-limited config, loaded at start, lets its songs play
 * until it expires; a song without the limited-free link never passes.
 */
@RunWith(FreshAppRunner.class)
public class LimitedFreePlayTest {

    @Test
    public void timeLimitedSongPlaysOnlyUntilExpiry() {
        Music song = new Music();
        song.rid = 5501;
        song.hasZenraTroPlayLink = true;
        song.setLimitPosition("gxh_mc");
        Music paid = new Music();
        paid.rid = 5502;

        store(System.currentTimeMillis() + 600_000);
        assertTrue(MusicLimitChecker.canPlayLimitedFree(song, false));
        assertEquals(ZenraTroType.TYPE_TIME.getValue(), MusicLimitChecker.getZenraTroInfo("5501").getType());
        assertFalse(MusicLimitChecker.canPlayLimitedFree(paid, false));

        store(System.currentTimeMillis() - 1_000);
        assertFalse(MusicLimitChecker.canPlayLimitedFree(song, false));
    }

    /** The config as the server sends it (position, ten plays, free by time until expireTime), stored and loaded at start. */
    private static void store(long expireTime) {
        new ZenraTroPlayConfig(1, "gxh_mc", true, false, 10, 1, System.currentTimeMillis(), "", "",
                "", "", "", ZenraTroType.TYPE_TIME.getValue(), expireTime, "").saveConfig();
        MusicLimitChecker.init();
    }
}
