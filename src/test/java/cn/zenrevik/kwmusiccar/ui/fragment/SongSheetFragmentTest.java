package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapter.SongListAdapter;
import app.adapter.MusicListAdapter3;
import app.navigation.PageBundles;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.Views;

/**
 * Song lists by category: a category's page lists the song lists the server files under its
 * tag, and a song list's page lists its songs.
 */
@RunWith(RobolectricTestRunner.class)
public class SongSheetFragmentTest {

    @Test
    public void listsTheCategorysSongLists() throws Exception {
        ContentServer.answering("/api/bd/playlist/get_playlist_by_tagId",
                "{\"code\":200,\"data\":{\"total\":2,\"list\":["
                        + "{\"id\":501,\"title\":\"清晨\",\"pic\":\"p\"},{\"id\":502,\"title\":\"深夜\"}]}}");
        RecyclerView list = openCategory();
        ContentServer.await(() -> list.getAdapter().getItemCount() == 2);
        SongListAdapter adapter = (SongListAdapter) list.getAdapter();
        assertEquals("清晨", ((SongListInfo) adapter.getItem(0)).getName());
        assertEquals(37, ContentServer.fields("/api/bd/playlist/get_playlist_by_tagId").getLong("tagId"));
    }

    @Test
    public void aSongListsPageListsItsSongs() throws Exception {
        ContentServer.answering("/api/bd/playlist/getMusicByPid", "{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":801,\"name\":\"晨光\",\"artist\":\"丙\"},{\"id\":802,\"name\":\"露水\",\"artist\":\"丁\"}]}}");
        // The arguments the category's page hands on when a song list is tapped.
        SongListInfo list = new SongListInfo();
        list.setId(501);
        list.setName("清晨");
        SongListDetailFragment page = new SongListDetailFragment();
        page.setArguments(PageBundles.newBuilder().put("songlist", list).setPageName("清晨")
                .setPagePath(SourceType.makeSourceTypeWithRoot(null).appendChild("清晨")).getBundle());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ContentServer.await(() -> page.getChildFragmentManager().findFragmentByTag("BaseMusicListFragment") != null);
        Fragment songs = page.getChildFragmentManager().findFragmentByTag("BaseMusicListFragment");
        ContentServer.await(() -> songs.getView() != null);
        RecyclerView rows = songs.getView().findViewById(R.id.rv_list);
        ContentServer.await(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("露水", ((MusicListAdapter3) rows.getAdapter()).getItem(1).name);
        assertEquals(501, ContentServer.fields("/api/bd/playlist/getMusicByPid").getLong("pid"));
    }

    /** A failed ask for the category's next page is made again for the same page at the next scroll to the end. */
    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        List<Integer> pages = new CopyOnWriteArrayList<>();
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getRequestUrl().encodedPath().equals("/api/bd/playlist/get_playlist_by_tagId")) {
                    return new MockResponse().setResponseCode(404);
                }
                pages.add(ContentServer.fields(request).optInt("pn"));
                if (pages.size() == 2) {
                    return new MockResponse().setResponseCode(500);
                }
                StringBuilder lists = new StringBuilder();
                for (int i = 1; i <= 20; i++) {
                    lists.append(i == 1 ? "" : ",").append("{\"id\":").append(500 + i).append(",\"title\":\"L").append(i).append("\"}");
                }
                return ContentServer.answer("{\"code\":200,\"data\":{\"total\":60,\"list\":[" + lists + "]}}");
            }
        });
        RecyclerView list = openCategory();
        ContentServer.await(() -> list.getAdapter().getItemCount() == 20);

        for (int asks = 2; asks <= 3; asks++) {
            for (int i = 0; i < 20 && pages.size() < asks; i++) {
                Views.dragUp(list);
            }
        }
        assertEquals(pages.toString(), pages.get(1), pages.get(2));
        assertTrue(pages.toString(), pages.get(1) > pages.get(0));
    }

    /** When a song list's next page fails, its loading row is taken out of the list as a removed row. */
    @Test
    public void aFailedNextPageOfSongsRemovesTheLoadingRow() throws Exception {
        List<Integer> pages = new CopyOnWriteArrayList<>();
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getRequestUrl().encodedPath().equals("/api/bd/playlist/getMusicByPid")) {
                    return new MockResponse().setResponseCode(404);
                }
                pages.add(ContentServer.fields(request).optInt("pn"));
                if (pages.size() > 1) {
                    return ContentServer.answer("{\"code\":500,\"msg\":\"busy\"}");
                }
                StringBuilder songs = new StringBuilder();
                for (int i = 1; i <= 20; i++) {
                    songs.append(i == 1 ? "" : ",").append("{\"id\":").append(900 + i).append(",\"name\":\"S").append(i).append("\"}");
                }
                return ContentServer.answer("{\"code\":200,\"data\":{\"total\":60,\"list\":[" + songs + "]}}");
            }
        });
        SongListInfo list = new SongListInfo();
        list.setId(501);
        list.setName("清晨");
        SongListDetailFragment page = new SongListDetailFragment();
        page.setArguments(PageBundles.newBuilder().put("songlist", list).setPageName("清晨")
                .setPagePath(SourceType.makeSourceTypeWithRoot(null).appendChild("清晨")).getBundle());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ContentServer.await(() -> page.getChildFragmentManager().findFragmentByTag("BaseMusicListFragment") != null);
        Fragment songs = page.getChildFragmentManager().findFragmentByTag("BaseMusicListFragment");
        ContentServer.await(() -> songs.getView() != null);
        RecyclerView rows = songs.getView().findViewById(R.id.rv_list);
        ContentServer.await(() -> rows.getAdapter().getItemCount() == 20);
        // What the list is told about its rows from here on.
        List<String> told = new CopyOnWriteArrayList<>();
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add("inserted " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told.add("removed " + positionStart);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                told.add("changed " + positionStart);
            }
        });

        for (int i = 0; i < 20 && pages.size() < 2; i++) {
            Views.dragUp(rows);
        }
        assertTrue(told.toString(), FragmentHost.await(() -> told.size() >= 2));
        assertEquals(told.toString(), "[inserted 20, removed 20]", told.subList(0, 2).toString());
    }

    /** Opens the category's page with the arguments the category grid (SongListFragment) hands on; gives its list. */
    private static RecyclerView openCategory() {
        CategoryListInfo category = new CategoryListInfo();
        category.setId(37);
        category.setName("华语");
        Bundle args = BaseKuwoFragment.createArguments("华语", SourceType.makeSourceTypeWithRoot(null).appendChild("华语"));
        args.putSerializable("categoryListInfo", category);
        SongSheetFragment page = new SongSheetFragment();
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView().findViewById(R.id.fragment_songlist_rv);
    }
}
