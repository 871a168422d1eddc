package freeplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.limitfreeplay.ZenraTroType;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;

/**
 * Limited free plays (job 42): the config the server sends at start (free by time until its
 * expiry, for the daily recommend position) lets its songs play until it expires; a song without
 * the limited-free link never passes.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class LimitedFreePlayTest {

    @Test
    public void configServedAtStartLetsItsSongPlayUntilItExpires() throws Exception {
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/api/bd/freeLimit/info")) {
                    return new MockResponse().setResponseCode(404);
                }
                return ContentServer.answer("{\"code\":200,\"data\":{\"free\":[{\"id\":1,\"position\":\"gxh_mc\",\"freeNum\":10,"
                        + "\"freeType\":" + ZenraTroType.TYPE_TIME.getValue() + ",\"freeTime\":" + (System.currentTimeMillis() + 15_000) + "}]}}");
            }
        });
        Music song = new Music();
        song.rid = 5501;
        song.hasZenraTroPlayLink = true;
        song.setLimitPosition("gxh_mc");
        Music paid = new Music();
        paid.rid = 5502;

        MainScreen.start();

        assertTrue(PlayService.await(MusicLimitChecker::isGxhMcActive));
        assertTrue(MusicLimitChecker.canPlayLimitedFree(song, false));
        assertEquals(ZenraTroType.TYPE_TIME.getValue(), MusicLimitChecker.getZenraTroInfo("5501").getType());
        assertFalse(MusicLimitChecker.canPlayLimitedFree(paid, false));
        assertTrue(PlayService.await(() -> !MusicLimitChecker.canPlayLimitedFree(song, false)));
    }
}
