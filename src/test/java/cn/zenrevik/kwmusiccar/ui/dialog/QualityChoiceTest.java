package cn.zenrevik.kwmusiccar.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.navigation.NavControllerProxy;
import app.playback3.PlayControllerTest;
import app.ui.item.ActionItem;
import app.userinfo.UserInfoHelper;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.fragment.SettingTryQualityFragment;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.Views;

/**
 * Quality (job 26): the quality a car VIP picks on the quality page (the top bar's settings icon,
 * then 音质设置) is the one the next song's play URL is asked in, not the free default.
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
