package cn.zenrevik.kwmusiccar.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.adapter.QualityListAdapter2;
import app.config2.PreferenceStore;
import app.navigation.NavControllerProxy;
import app.playback3.PlayController;
import app.playback3.PlayControllerTest;
import app.player5.ServiceHub;
import app.ui.item.ActionItem;
import app.userinfo.UserInfoHelper;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.fragment.SettingTryQualityFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.util.AppSettings;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/**
 * Quality: the quality a car VIP picks on the quality page (the top bar's settings icon,
 * then 音质设置) is the one the next song's play URL is asked in, not the free default; the player's
 * quality list opens for an online song that was never played or downloaded.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class QualityChoiceTest {

    /** The song's rights: high (128k) and super (320k) quality, both free. */
    private static final String HIGH_AND_SUPER = "\"audio\":[{\"br\":128,\"fmt\":\"mp3\",\"st\":0,\"policy\":\"\",\"quality\":\"H\"},"
            + "{\"br\":320,\"fmt\":\"mp3\",\"st\":0,\"policy\":\"\",\"quality\":\"S\"}]";

    @Test
    public void qualityPickedOnTheQualityPageIsAskedForTheNextSong() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        PlayControllerTest.tapChartSong(HIGH_AND_SUPER, asked, main -> {
            Login.throughQrPage(main, 3001, "sid42");
            assertTrue(PlayService.await(UserInfoHelper::refreshVipInfo));
            MainScreen.idle(1);
            NavControllerProxy.INSTANCE.getTopFragment().getView().findViewById(R.id.settings_icon).performClick();
            MainScreen.idle(2);
            Fragment settings = NavControllerProxy.INSTANCE.getTopFragment();
            // The page's groups come from a worker thread.
            assertTrue(FragmentHost.await(() -> Views.tapItem(settings.getView(),
                    item -> item instanceof ActionItem && "音质设置".equals(((ActionItem) item).getTitle()))));
            MainScreen.idle(2);
            Fragment page = NavControllerProxy.INSTANCE.getTopFragment();
            assertTrue(String.valueOf(page), page instanceof SettingTryQualityFragment);
            RecyclerView qualities = page.getView().findViewById(R.id.primary_list);
            Views.rowShowing(qualities, "超品音质").findViewById(R.id.layout_container).performClick();
            assertEquals(MusicQuality.PERFECT, QualityUtils.getListenQuality());
            page.getView().findViewById(R.id.back_text).performClick();
            MainScreen.idle(1);
            settings.getView().findViewById(R.id.back_text).performClick();
            MainScreen.idle(2);
        });

        assertTrue(PlayService.await(() -> PlayService.handed.size() == 1));
        assertTrue(asked.toString(), lastPlayUrlRequest(asked).contains("&br=320kmp3&"));
    }

    @Test
    public void aGuestOpensTheQualityListOfTheSongAnInOrderListStopsOn() throws Exception {
        String resources = "level:h,bitrate:128,format:mp3,size:3.75MB;level:p,bitrate:320,format:mp3,size:9.37MB";
        // The quality list first asks the song's qualities (the quality lookup on mobi).
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "musicservice".equals(request.getRequestUrl().queryParameter("f"))
                        ? ContentServer.plain(resources) : new MockResponse().setResponseCode(404);
            }
        });
        PreferenceStore.putBoolean("appconfig", "key_open_login_quality", true, false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Going on to the next song is on while the "remember the main tab" setting is off.
        AppSettings.INSTANCE.setMainTabPageSaveState(1, true);
        MainScreen.start();
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player.set(mediaPlayer));
        PlayService.recordHanded();
        // An online song as a list answer gives it (its resources, "minfo"), then a local song.
        Music online = new Music();
        online.rid = 7001;
        online.name = "上升之歌";
        online.artist = "甲";
        online.setMinfo(resources);
        ServiceHub.getNetworkInfo().setPlayMode(1);
        PlayController.getInstance().playList(Arrays.asList(online,
                PlayService.song(RuntimeEnvironment.getApplication(), "B")), 1, PlayFrom.OTHER.getCode());

        // The last song ends: in order, the player stops on the list's first song, not played.
        assertTrue(PlayService.await(() -> player.get() != null && player.get().isPlaying()));
        ShadowMediaPlayer shadow = shadowOf(player.get());
        shadow.getHandler().post(() -> shadow.getOnCompletionListener().onCompletion(player.get()));
        assertTrue(PlayService.await(() -> "上升之歌".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=3017"));
        MainScreen.idle(2);
        Fragment nowPlaying = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(nowPlaying), nowPlaying instanceof NowPlayingFragment);

        Views.tap(nowPlaying.getView(), R.id.quality_layout);

        assertTrue(PlayService.await(() -> ShadowDialog.getLatestDialog() instanceof QualityListDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        RecyclerView qualities = Views.list(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                list -> list.getAdapter() instanceof QualityListAdapter2);
        assertTrue(FragmentHost.await(() -> Views.laidOutRow(qualities, "超品音质") != null
                && Views.laidOutRow(qualities, "高品音质") != null));
        assertEquals(1, PlayService.handed.size());
    }

    private static String lastPlayUrlRequest(List<String> asked) {
        String last = "";
        for (String path : new ArrayList<>(asked)) {
            if (path.startsWith("/mobi.s?rid=7001")) {
                last = path;
            }
        }
        return last;
    }
}
