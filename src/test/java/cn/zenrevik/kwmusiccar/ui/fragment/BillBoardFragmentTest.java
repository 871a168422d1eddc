package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapter.BillboardMixedAdapter;
import app.adapter.MusicListAdapter3;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;
import testsupport.ContentServer;

/** Charts: the chart page lists the server's boards, and a board's page lists its songs. */
@RunWith(RobolectricTestRunner.class)
public class BillBoardFragmentTest {

    @Test
    public void listsTheServersBoards() throws Exception {
        ContentServer.answering("/api/bd/bang/allBangList",
                "{\"code\":200,\"data\":[{\"name\":\"官方榜\",\"child\":["
                        + "{\"id\":93,\"name\":\"飙升榜\",\"pic\":\"p1\"},{\"id\":17,\"name\":\"新歌榜\"}]}]}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BillBoardFragment fragment = new BillBoardFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.getView().findViewById(R.id.stv_id);
        ContentServer.await(() -> list.getAdapter().getItemCount() == 2);
        BillboardMixedAdapter adapter = (BillboardMixedAdapter) list.getAdapter();
        assertEquals("飙升榜", ((BillboardInfo) adapter.getItem(0)).getName());
        assertEquals(17, ((BillboardInfo) adapter.getItem(1)).getId());
    }

    @Test
    public void aBoardsPageListsItsSongs() throws Exception {
        // The board's songs are read by a plain JSON parser (BandMusicListParser).
        ContentServer.answering(Collections.singletonMap("/api/bd/bang/bang_info", ContentServer.plain("{\"code\":200,\"data\":{\"total\":2,\"musiclist\":["
                + "{\"id\":\"7001\",\"name\":\"上升之歌\",\"artist\":\"甲\"},{\"id\":\"7002\",\"name\":\"第二名\",\"artist\":\"乙\"}]}}")));
        // The arguments the chart page hands on when a board is tapped.
        BillboardInfo board = new BillboardInfo();
        board.setId(93);
        board.setName("飙升榜");
        Bundle args = BaseKuwoFragment.createArguments("飙升榜", SourceType.makeSourceTypeWithRoot(null).appendChild("飙升榜"));
        args.putSerializable("billboardInfo", board);
        BillBoardDetailFragment page = new BillBoardDetailFragment();
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ContentServer.await(() -> page.getChildFragmentManager().findFragmentByTag("BaseMusicListFragment") != null);
        BaseMusicListFragment songs = (BaseMusicListFragment) page.getChildFragmentManager().findFragmentByTag("BaseMusicListFragment");
        ContentServer.await(() -> songs.getView() != null);
        RecyclerView list = songs.getView().findViewById(R.id.recycler_view);
        ContentServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("上升之歌", ((MusicListAdapter3) list.getAdapter()).getItem(0).name);
        assertEquals(93, ContentServer.fields("/api/bd/bang/bang_info").getLong("id"));
    }
}
