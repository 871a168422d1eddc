package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.music.list.MusicListAdapter;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist.DailyRecommendListFragment;
import testsupport.ContentServer;

/** Daily recommend (job 5): the page's discover tab lists the songs the server recommends. */
@RunWith(RobolectricTestRunner.class)
public class DailyRecommendFragmentTest {

    @Test
    public void discoverTabListsTheRecommendedSongs() throws Exception {
        ContentServer.answering("/api/bd/recommend/gxh_mc",
                "{\"code\":200,\"data\":{\"total\":2,\"list\":["
                        + "{\"id\":101,\"name\":\"晴天\",\"artist\":\"周\"},{\"id\":102,\"name\":\"夜曲\",\"artist\":\"周\"}]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DailyRecommendFragment page = new DailyRecommendFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ContentServer.await(() -> tab(page) != null);
        DailyRecommendListFragment tab = tab(page);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        ContentServer.await(() -> list.getAdapter().getItemCount() == 2);
        MusicListAdapter adapter = (MusicListAdapter) list.getAdapter();
        assertEquals("晴天", adapter.getItem(0).name);
        assertEquals(102, adapter.getItem(1).rid);
    }

    private static DailyRecommendListFragment tab(DailyRecommendFragment page) {
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child instanceof DailyRecommendListFragment && child.getView() != null) {
                return (DailyRecommendListFragment) child;
            }
        }
        return null;
    }
}
