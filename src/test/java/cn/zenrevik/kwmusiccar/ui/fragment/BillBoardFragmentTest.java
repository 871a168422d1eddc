package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapter.BillboardMixedAdapter;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.kwmusiccar.R;
import testsupport.ContentServer;

/** Charts (job 7): the chart page asks the content server for the boards and lists them. */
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
}
