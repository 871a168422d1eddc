package cn.zenrevik.kwmusiccar.ui.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.navigation.NavControllerProxy;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Relax / sound scenes (job 14): the top bar's relax button opens the relax page, which lists the
 * server's sound scenes by name; a free scene asks a new user to log in, and once logged in it
 * plays: its page opens with the scene's sound and video.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class RelaxFragmentTest {

    private static final String SOUND = "http://127.0.0.1:9/scenes/rain.mp3";
    private static final String VIDEO = "http://127.0.0.1:9/scenes/rain.mp4";

    @Test
    public void listsTheSoundScenesByNameAndPlaysOne() throws Exception {
        ContentServer.answering(Collections.singletonMap("/openapi/v1/car/soundScene/sceneList", ContentServer.plain("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":1,\"title\":\"雨夜\",\"subTitle\":\"助眠\",\"ifFee\":0,\"fileAddr\":\"" + SOUND + "\",\"picSmallVertical\":\"" + VIDEO + "\",\"jsonFileVertical\":\"" + VIDEO + "\"},"
                + "{\"id\":2,\"title\":\"森林\",\"subTitle\":\"专注\"}]}}")));
        PlayService.recordHanded();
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
        login.dismiss();

        Login.throughQrPage(main, 3001, "sid42");
        assertTrue(Views.tapItem(list, scene -> "雨夜".equals(((SoundSceneInfo) scene).getName())));
        MainScreen.idle(1);
        RelaxSubFragment playing = (RelaxSubFragment) NavControllerProxy.INSTANCE.getTopFragment();
        // The sound player is handed the scene's sound; the video view (which opens its player once
        // it has a surface) holds the scene's video.
        assertTrue(PlayService.await(() -> PlayService.handed.contains(DataSource.toDataSource(SOUND).toString())));
        assertEquals(Uri.parse(VIDEO), ReflectionHelpers.getField(playing.getView().findViewById(R.id.relax_video), "videoUri"));
    }
}
