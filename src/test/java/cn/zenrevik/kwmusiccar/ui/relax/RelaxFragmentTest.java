package cn.zenrevik.kwmusiccar.ui.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusiccar.R;
import testsupport.ContentServer;
import ui.scene.SceneAdapter;

/** Relax / sound scenes (job 14): the relax page lists the server's sound scenes. */
@RunWith(RobolectricTestRunner.class)
public class RelaxFragmentTest {

    @Test
    public void listsTheSoundScenes() throws Exception {
        ContentServer.answering(Collections.singletonMap("/openapi/v1/car/soundScene/sceneList", ContentServer.plain("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":1,\"title\":\"雨夜\",\"subTitle\":\"助眠\",\"ifFee\":0},{\"id\":2,\"title\":\"森林\",\"subTitle\":\"专注\"}]}}")));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelaxFragment page = new RelaxFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        RecyclerView list = page.getView().findViewById(R.id.relax_list);
        ContentServer.await(() -> list.getAdapter().getItemCount() == 2);
        SceneAdapter scenes = (SceneAdapter) list.getAdapter();
        assertEquals("雨夜", scenes.getItem(0).getName());
        assertTrue(scenes.getItem(1).isVip());
    }
}
