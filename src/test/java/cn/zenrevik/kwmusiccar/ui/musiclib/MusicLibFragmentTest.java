package cn.zenrevik.kwmusiccar.ui.musiclib;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.R;
import model2.AdItem;
import okhttp3.mockwebserver.MockResponse;
import testsupport.ContentServer;

/** Music library tab (job 9): the tab shows the ad server's banners and the server's song-list categories. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibFragmentTest {

    @Test
    public void showsBannersAndCategories() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/EcomResourceServer/car/focusPicture/info", ContentServer.plain(
                "{\"code\":200,\"data\":[{\"id\":7,\"adid\":\"a7\",\"skipUrl\":\"https://h5.example/vip\"}]}"));
        answers.put("/api/bd/playlist/classify_tag", ContentServer.answer("{\"code\":200,\"data\":["
                + "{\"name\":\"语种\",\"list\":[{\"tagId\":37,\"name\":\"华语\"},{\"tagId\":38,\"name\":\"粤语\"}]}]}"));
        answers.put("/api/bd/bang/allBangList", ContentServer.answer("{\"code\":200,\"data\":["
                + "{\"name\":\"官方榜\",\"child\":[{\"id\":93,\"name\":\"飙升榜\"}]}]}"));
        answers.put("/openapi/v1/car/singerType/list", ContentServer.des3("{\"code\":200,\"data\":"
                + "{\"total\":1,\"list\":[{\"typeId\":1,\"typeName\":\"华语男\"}]}}", "DES3_KEY_PLACEHOLDER"));
        ContentServer.answering(answers);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MusicLibFragment tab = new MusicLibFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        BannerRecyclerView banners = tab.getView().findViewById(R.id.recyclerView_1);
        ContentServer.await(() -> banners.getBannerAdapter() != null);
        assertEquals(View.VISIBLE, banners.getVisibility());
        assertEquals("a7", ((AdItem) banners.getBannerAdapter().getItems().get(0)).adid);
        RecyclerView categories = tab.getView().findViewById(R.id.list_classified_songlist);
        ContentServer.await(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        assertEquals("粤语", ((CategoryListInfo) ((MusicLibAdapter) categories.getAdapter()).getItem(1)).getName());
    }
}
