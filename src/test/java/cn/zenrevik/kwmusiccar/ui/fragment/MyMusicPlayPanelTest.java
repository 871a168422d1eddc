package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import app.playback3.MusicListUtils;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.PagePlayPanelTest;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;
import testsupport.UserLists;
import testsupport.Views;

/**
 * The my music pages' play panel on the car's screen: with a song playing, recently
 * played, my song lists, downloads, my collection and local music (their deep links) and a song
 * list opened from my song lists show the panel beside their lists, which lay out two rows or more;
 * the panel's next button plays the next song.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class MyMusicPlayPanelTest {

    @Test
    public void myMusicPagesShowThePanelBesideTheirLists() throws Exception {
        PlayService.recordOnlinePlays();
        MainScreen.start();
        UserLists.await();
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"Drive", "Night"}) {
            ServiceHub.getSeldaTia().createList(ListType.LIST_USER_CREATE, name);
        }
        for (int i = 1; i <= 2; i++) {
            Music song = PlayService.song(app, "Mine " + i);
            for (String list : new String[] {"Drive", "Night", "我喜欢听", "download.finish", "local.all"}) {
                ServiceHub.getSeldaTia().insertMusic(list, song);
            }
            MusicListUtils.addToRecentPlay(song);
        }
        PagePlayPanelTest.play();

        // Each page by its deep link, with the id of its list.
        int songs = R.id.music_list_fragment_recycler_view;
        String[] links = {"4001&id=0", "4004&id=0", "4006&id=0", "4007&id=0", "4002"};
        int[] lists = {songs, songs, songs, songs, R.id.recycler_view};
        for (int i = 0; i < links.length; i++) {
            DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=" + links[i]));
            MainScreen.idle(2);
            PagePlayPanelTest.listBesideThePanel(NavControllerProxy.INSTANCE.getTopFragment(), lists[i]);
        }

        // My song lists (the last page) open a list's songs.
        Views.laidOutRow(Views.list(page(), list -> Views.laidOutRow(list, "Night") != null), "Night").performClick();
        MainScreen.idle(2);
        assertTrue(NavControllerProxy.isTopFragment(LocalMusicListFragment.class));
        PagePlayPanelTest.listBesideThePanel(NavControllerProxy.INSTANCE.getTopFragment(), R.id.recycler_view);

        View next = page().findViewById(R.id.play_controller_next_button);
        assertTrue(Views.laidOut(next) && Views.draws(next));
        next.performClick();
        assertTrue(FragmentHost.await(() -> "Second".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)
                && Views.withText(page().findViewById(R.id.song_name_view), "Second") != null));
    }

    private static View page() {
        return NavControllerProxy.INSTANCE.getTopFragment().requireView();
    }
}
