package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanFragment;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Hi-Res (job 10): the premium tab's Hi-Res card title opens the Hi-Res page, which shows the
 * server's zones with their albums; a tapped album opens its page.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class, qualifiers = "land")
public class GarviLinFragmentTest {

    @Test
    public void showsTheZonesAlbumsAndOpensOne() throws Exception {
        ContentServer.answering("/openapi/v1/car/lazy/hires/zone", "{\"code\":200,\"data\":["
                + "{\"title\":\"母带专区\",\"list\":[{\"id\":11,\"digest\":\"13\",\"name\":\"无损之声\",\"artist\":\"乐团\"},"
                + "{\"id\":12,\"digest\":\"13\",\"name\":\"高解析\",\"artist\":\"乐团\"}]}]}");
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.container_tab_zhenxuan).performClick();
        MainScreen.idle(1);
        HomeZhenxuanFragment tab = MainScreen.find(main.getSupportFragmentManager(), HomeZhenxuanFragment.class);
        String title = main.getString(R.string.home_zhenxuan_hires_title);
        View card = Views.rowShowing(tab.getView().findViewById(R.id.recyclerView), title);
        ((View) Views.withText(card, title).getParent()).performClick();
        MainScreen.idle(1);
        GarviLinFragment page = (GarviLinFragment) NavControllerProxy.INSTANCE.getTopFragment();

        // The page's header card comes first, the server's zone after it.
        RecyclerView cards = page.getView().findViewById(R.id.recycler_view);
        ContentServer.await(() -> cards.getAdapter().getItemCount() == 2);
        View zone = Views.rowShowing(cards, "母带专区");
        assertEquals(2, FragmentHost.items(zone).size());
        assertTrue(Views.tapItem(zone, item -> "高解析".equals(((GarviLin.HiResModule) item).getName())));
        MainScreen.idle(1);
        AlbumMusicFragment album = (AlbumMusicFragment) NavControllerProxy.INSTANCE.getTopFragment();
        assertEquals(12L, ((AlbumInfo) album.getArguments().getSerializable("key_songlist_info")).getItemId());
    }
}
