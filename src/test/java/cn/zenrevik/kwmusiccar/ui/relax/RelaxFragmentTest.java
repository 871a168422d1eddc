package cn.zenrevik.kwmusiccar.ui.relax;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.navigation.NavControllerProxy;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Relax / sound scenes (job 14): the top bar's relax button opens the relax page, which lists the
 * server's sound scenes by name; a free scene asks a new user to log in before it plays.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class RelaxFragmentTest {

    @Test
    public void listsTheSoundScenesByName() throws Exception {
        ContentServer.answering(Collections.singletonMap("/openapi/v1/car/soundScene/sceneList", ContentServer.plain("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":1,\"title\":\"雨夜\",\"subTitle\":\"助眠\",\"ifFee\":0},{\"id\":2,\"title\":\"森林\",\"subTitle\":\"专注\"}]}}")));
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.relax_text).performClick();
        MainScreen.idle(1);
        RelaxFragment page = (RelaxFragment) NavControllerProxy.INSTANCE.getTopFragment();

        RecyclerView list = page.getView().findViewById(R.id.relax_list);
        ContentServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertNotNull(Views.rowShowing(list, "雨夜"));
        assertTrue(Views.tapItem(list, scene -> "雨夜".equals(((SoundSceneInfo) scene).getName())));
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertNotNull(Views.withText(login.getWindow().getDecorView(), main.getString(R.string.relax_login)));
    }
}
