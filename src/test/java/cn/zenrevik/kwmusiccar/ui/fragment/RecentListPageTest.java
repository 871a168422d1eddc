package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.playback3.MusicListUtils;
import app.player5.ServiceHub;
import cn.zenrevik.base.bean.Music;
import testsupport.FreshAppRunner;
import testsupport.UserLists;

/** Recently played (job 33): the recent page's music tab lists the songs played, newest first. */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "land")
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
        for (long rid = 41; rid <= 42; rid++) {
            Music m = new Music();
            m.rid = rid;
            m.name = "played" + rid;
            m.artist = "artist";
            MusicListUtils.addToRecentPlay(m);
        }

        FragmentActivity activity = BatchOperationTest.host(new RecentListFragment());
        shadowOf(Looper.getMainLooper()).idle();

        // The first tab (music) lists the recent list, newest first.
        RecyclerView songs = firstList(activity.getWindow().getDecorView());
        assertNotNull(songs);
        assertEquals(ServiceHub.getSeldaTia().getList("最近播放").size(), songs.getAdapter().getItemCount());
        assertEquals(42, ServiceHub.getSeldaTia().getList("最近播放").get(0).rid);
    }
}
