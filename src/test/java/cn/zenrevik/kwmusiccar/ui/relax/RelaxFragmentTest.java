package cn.zenrevik.kwmusiccar.ui.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.navigation.NavControllerProxy;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Relax / sound scenes: the top bar's relax button opens the relax page, which lays out
 * the server's sound scenes (by name at the default size, as cover cards on the car's screen); a
 * free scene asks a new user to log in, and once logged in it plays: its page opens with the
 * scene's sound and video.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class RelaxFragmentTest {

    private static final String SOUND = "http://127.0.0.1:9/scenes/rain.mp3";
    private static final String VIDEO = "http://127.0.0.1:9/scenes/rain.mp4";

    @Test
    public void listsTheSoundScenesByNameAndPlaysOne() throws Exception {
        scenePlays(list -> Views.laidOutRow(list, "森林"));
    }

    /** On the car's screen the scenes are cover cards side by side; the second one is tapped. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void playsTheSecondSceneOnTheCarScreen() throws Exception {
        scenePlays(list -> Views.laidOutRows(list).size() < 2 ? null : Views.laidOutRows(list).get(1));
    }

    /**
     * From the main screen the relax page lays out the server's two scenes; the free second scene,
     * the row that the argument picks, asks a new user to log in, and once logged in it plays.
     */
    private void scenePlays(Function<RecyclerView, View> secondScene) throws Exception {
        ContentServer.answering(Collections.singletonMap("/openapi/v1/car/soundScene/sceneList", ContentServer.plain("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":1,\"title\":\"雨夜\",\"subTitle\":\"助眠\"},"
                + "{\"id\":2,\"title\":\"森林\",\"subTitle\":\"专注\",\"ifFee\":0,\"fileAddr\":\"" + SOUND + "\",\"picSmallVertical\":\"" + VIDEO + "\",\"jsonFileVertical\":\"" + VIDEO + "\"}]}}")));
        PlayService.recordHanded();
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.relax_text).performClick();
        MainScreen.idle(1);
        RelaxFragment page = (RelaxFragment) NavControllerProxy.INSTANCE.getTopFragment();

        RecyclerView list = page.getView().findViewById(R.id.relax_list);
        assertTrue(FragmentHost.await(() -> Views.laidOutRows(list).size() == 2 && secondScene.apply(list) != null));
        secondScene.apply(list).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertNotNull(Views.withText(login.getWindow().getDecorView(), main.getString(R.string.relax_login)));
        login.dismiss();

        Login.throughQrPage(main, 3001, "sid42");
        assertTrue(FragmentHost.await(() -> secondScene.apply(list) != null));
        secondScene.apply(list).performClick();
        MainScreen.idle(1);
        RelaxSubFragment playing = (RelaxSubFragment) NavControllerProxy.INSTANCE.getTopFragment();
        // The sound player is handed the scene's sound; the video view (which opens its player once
        // it has a surface) holds the scene's video.
        assertTrue(PlayService.await(() -> PlayService.handed.contains(DataSource.toDataSource(SOUND).toString())));
        assertEquals(Uri.parse(VIDEO), ReflectionHelpers.getField(playing.getView().findViewById(R.id.relax_video), "videoUri"));
    }
}
