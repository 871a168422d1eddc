package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import app.playback3.MusicListUtils;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.R;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.UserLists;
import testsupport.Views;

/**
 * Recently played: the recent page's music tab lists the songs played, newest first; from
 * the main screen, on the car's screen and in portrait, the second song's row plays it and the
 * second tab's title opens its page.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "land", instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class RecentListPageTest {

    static RecyclerView firstList(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recentPageShowsPlayedSongs() throws Exception {
        UserLists.await();
        addTwoRecentSongs();

        FragmentActivity activity = BatchOperationTest.host(new RecentListFragment());
        shadowOf(Looper.getMainLooper()).idle();

        // The first tab (music) lists the recent list, newest first.
        RecyclerView songs = firstList(MainScreen.find(activity.getSupportFragmentManager(), MusicListFragment.class).requireView());
        assertNotNull(songs);
        assertEquals(ServiceHub.getSeldaTia().getList("最近播放").size(), songs.getAdapter().getItemCount());
        assertEquals(42, ServiceHub.getSeldaTia().getList("最近播放").get(0).rid);
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        secondSongPlaysAndSecondTabOpens();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        secondSongPlaysAndSecondTabOpens();
    }

    /** Songs 41 and 42 enter the recent play list. */
    static void addTwoRecentSongs() {
        for (long rid = 41; rid <= 42; rid++) {
            Music m = new Music();
            m.rid = rid;
            m.name = "played" + rid;
            m.artist = "artist";
            MusicListUtils.addToRecentPlay(m);
        }
    }

    private void secondSongPlaysAndSecondTabOpens() throws Exception {
        PlayService.recordOnlinePlays();
        MainScreen.start();
        UserLists.await();
        addTwoRecentSongs();
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?t=4001&id=0"));
        MainScreen.idle(2);
        Fragment recent = NavControllerProxy.INSTANCE.getTopFragment();
        RecyclerView songs = MainScreen.find(recent.getChildFragmentManager(), MusicListFragment.class).requireView()
                .findViewById(R.id.music_list_fragment_recycler_view);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(songs).size() == 2));
        Views.laidOutRow(songs, "played41").performClick();
        assertTrue(FragmentHost.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && "played41".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));

        // The tab strip's second title shows whole and opens its page.
        ViewGroup titles = recent.requireView().findViewById(R.id.title_container);
        View second = titles.getChildAt(1);
        Rect shown = new Rect();
        assertTrue(second.getGlobalVisibleRect(shown) && shown.width() == second.getWidth() && second.getHeight() > 0);
        second.performClick();
        assertEquals(1, ((ViewPager) recent.requireView().findViewById(R.id.viewPager)).getCurrentItem());
    }
}
