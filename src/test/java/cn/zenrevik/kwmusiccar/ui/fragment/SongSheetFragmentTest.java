package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapter.SongListAdapter;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;
import testsupport.ContentServer;

/** Song lists by category (job 6): a category's page lists the song lists the server files under its tag. */
@RunWith(RobolectricTestRunner.class)
public class SongSheetFragmentTest {

    @Test
    public void listsTheCategorysSongLists() throws Exception {
        ContentServer.answering("/api/bd/playlist/get_playlist_by_tagId",
                "{\"code\":200,\"data\":{\"total\":2,\"list\":["
                        + "{\"id\":501,\"title\":\"清晨\",\"pic\":\"p\"},{\"id\":502,\"title\":\"深夜\"}]}}");
        // The arguments the category grid (SongListFragment) hands on.
        CategoryListInfo category = new CategoryListInfo();
        category.setId(37);
        category.setName("华语");
        Bundle args = BaseKuwoFragment.createArguments("华语", SourceType.makeSourceTypeWithRoot(null).appendChild("华语"));
        args.putSerializable("categoryListInfo", category);
        SongSheetFragment page = new SongSheetFragment();
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        RecyclerView list = page.getView().findViewById(R.id.fragment_songlist_rv);
        ContentServer.await(() -> list.getAdapter().getItemCount() == 2);
        SongListAdapter adapter = (SongListAdapter) list.getAdapter();
        assertEquals("清晨", ((SongListInfo) adapter.getItem(0)).getName());
        assertEquals(37, ContentServer.fields("/api/bd/playlist/get_playlist_by_tagId").getLong("tagId"));
    }
}
