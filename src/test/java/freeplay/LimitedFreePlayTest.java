package freeplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.playback3.MusicListUtils;
import app.playback3.PlayControllerTest;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.MusicListFragment;
import cn.zenrevik.mod.limitfreeplay.ZenraTroType;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.UserLists;

/**
 * Limited free plays: the config the server sends at start (free by time, for the daily
 * recommend position) lets a VIP song that carries the limited-free link, played from the recent
 * page, play without the charge check until the config expires; after that a guest is refused
 * it with the pay prompt.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class LimitedFreePlayTest {

    private static final String SONG_URL = "http://127.0.0.1:9/songs/5501.mp3";

    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void configServedAtStartLetsItsSongPlayUntilItExpires() throws Exception {
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath());
                switch (request.getRequestUrl().encodedPath()) {
                    case "/api/bd/freeLimit/info":
                        return ContentServer.answer("{\"code\":200,\"data\":{\"free\":[{\"id\":1,\"position\":\"gxh_mc\",\"freeNum\":10,"
                                + "\"freeType\":" + ZenraTroType.TYPE_TIME.getValue() + ",\"freeTime\":" + (System.currentTimeMillis() + 60_000) + "}]}}");
                    case "/music.pay":
                        return ContentServer.plain("{\"result\":\"ok\",\"songs\":[{\"id\":5501,\"ishow\":1," + PlayControllerTest.VIP + "}],\"user\":[]}");
                    case "/mobi.s":
                        if ("5501".equals(request.getRequestUrl().queryParameter("rid"))) {
                            return ContentServer.plain("{\"code\":200,\"data\":{\"rid\":5501,\"format\":\"mp3\",\"bitrate\":128,"
                                    + "\"sig\":\"s5501\",\"url\":\"" + SONG_URL + "\",\"surl\":\"" + SONG_URL + "\"}}");
                        }
                        return new MockResponse().setResponseCode(404);
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        PlayService.recordOnlinePlays();
        MainActivity main = MainScreen.start();
        assertTrue(PlayService.await(MusicLimitChecker::isGxhMcActive));
        // A song of the daily recommend position kept in the recent list, carrying the
        // limited-free link as the app stores it (a non-empty link info).
        UserLists.await();
        Music song = new Music();
        song.rid = 5501;
        song.name = "free";
        song.artist = "artist";
        song.mZenraTroPlayLinkInfo = "link5501";
        song.hasZenraTroPlayLink = true;
        song.setLimitPosition("gxh_mc");
        MusicListUtils.addToRecentPlay(song);

        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4001&id=0"));
        MainScreen.idle(2);
        MusicListFragment recent = MainScreen.find(main.getSupportFragmentManager(), MusicListFragment.class);
        View playAll = recent.getView().findViewById(R.id.play_all_view);
        playAll.performClick();

        // The play goes on past onZenraTroStart without the charge check: its URL reaches the player.
        assertTrue(asked.toString(), PlayService.await(() -> !PlayService.handed.isEmpty()));
        assertEquals(Collections.singletonList(DataSource.toDataSource(SONG_URL).toString()), PlayService.handed);
        assertFalse(asked.toString(), asked.stream().anyMatch(p -> p.startsWith("/music.pay")));

        for (int i = 0; i < 400 && MusicLimitChecker.getRemainingMillis("5501") > 0; i++) {
            MainScreen.idle(1);
            Thread.sleep(250);
        }
        assertEquals(0, MusicLimitChecker.getRemainingMillis("5501"));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the second play starts counts
        }
        PlayService.handed.clear();
        asked.clear();
        playAll.performClick();

        Intent pay = MainScreen.awaitStarted(main);
        assertNotNull(asked.toString(), pay);
        assertEquals(TranslucentWebPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(asked.toString(), asked.stream().anyMatch(p -> p.startsWith("/music.pay")));
        assertFalse(asked.toString(), asked.stream().anyMatch(p -> p.startsWith("/mobi.s?rid=5501")));
        assertTrue(PlayService.handed.isEmpty());
    }
}
