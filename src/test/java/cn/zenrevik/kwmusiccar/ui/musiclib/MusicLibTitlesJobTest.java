package cn.zenrevik.kwmusiccar.ui.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * The music library tab's section titles: the song lists', the charts' and the record
 * store's titles draw, each over its section, and open the song list categories, the charts and
 * the record store.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class MusicLibTitlesJobTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        titlesOpenTheirPages();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        titlesOpenTheirPages();
    }

    /** The tab's title, once laid out and drawing. */
    private static View title(MainActivity main, int id) {
        return Views.drawn(MainScreen.find(main.getSupportFragmentManager(), MusicLibFragment.class).getView().findViewById(id));
    }

    private static Fragment open(View title) {
        title.performClick();
        MainScreen.idle(2);
        return NavControllerProxy.INSTANCE.getTopFragment();
    }

    private void titlesOpenTheirPages() throws Exception {
        ContentServer.answering(MusicLibFragmentTest.answers());
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.container_tab_musiclib).performClick();
        MainScreen.idle(1);

        Fragment page = open(title(main, R.id.relativeLayout_songlist_title));
        assertTrue(String.valueOf(page), page instanceof ClassifiedSongListFragment);
        NavControllerProxy.INSTANCE.popBackStack();
        MainScreen.idle(1);
        page = open(title(main, R.id.relativeLayout_rank_title));
        assertTrue(String.valueOf(page), page instanceof BillBoardFragment);
        NavControllerProxy.INSTANCE.popBackStack();
        MainScreen.idle(1);
        title(main, R.id.rlayout_category_title).performClick();
        Intent store = MainScreen.awaitStarted(main);
        assertEquals(WebPayActivity.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getStringExtra("key_url"), store.getStringExtra("key_url").contains("recordStore.html"));
    }
}
