package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.FmProgramFragment;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * The list pages' error panel, opened from the main screen: a server error shows
 * the panel with its texts; a tap on the text retries, the page shows the spinner alone while it
 * loads, and once the list is in, its rows are laid out and no error text or spinner is left on
 * screen.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class ListRetryTest {

    private MockWebServer server;

    @Test
    public void defaultScreen() throws Exception {
        listPages();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        listPages();
    }

    private void listPages() throws Exception {
        server = ContentServer.start(KuwoHost.Host.values());
        // The FM service asks for the car's VIN, which the head unit stores for the app.
        MultiProcessPrefs.setStringValue("appconfig", "kuwo_vincode", "C_APK_guanwang_LTEST000000000001", false);
        MainScreen.start();
        FMContent station = new FMContent();
        station.setChannelId("c101");
        station.setName("City Traffic 101.1");
        retries(FmProgramFragment.class, PageBundles.newBuilder().put("fmContent", station).getBundle(),
                "/api/fmradio/radio_date_list/c101", ContentServer.plain("{\"code\":200,\"data\":{\"date_time\":\"today\","
                        + "\"program_list\":[{\"program_time\":\"06:00\",\"program_name\":\"Morning News\"}]}}"),
                "Morning News");
        retries(RadioMusicFragment.class, new Bundle(), "id=71&start=0&count=30",
                ContentServer.plain("{\"code\":200,\"data\":{\"object\":"
                        + "\"{\\\"radio\\\":[{\\\"id\\\":5,\\\"name\\\":\\\"Classic Rock\\\"}]}\"}}"),
                "Classic Rock");
        SongListInfo list = new SongListInfo();
        list.setId(501);
        list.setName("清晨");
        retries(SongListDetailFragment.class, PageBundles.newBuilder().put("songlist", list).getBundle(),
                "/api/bd/playlist/getMusicByPid", ContentServer.answer("{\"code\":200,\"data\":{\"total\":1,\"list\":["
                        + "{\"id\":801,\"name\":\"晨光\",\"artist\":\"丙\"}]}}"),
                "晨光");
    }

    /** Opens the page while the server answers its path with 500, then retries with the good answer. */
    private void retries(Class<? extends BaseKuwoFragment> type, Bundle args, String path, MockResponse good, String row) {
        ContentServer.serve(server, path, new MockResponse().setResponseCode(500));
        NavControllerProxy.navigateTo(type, args);
        MainScreen.idle(2);
        View page = NavControllerProxy.INSTANCE.getTopFragment().getView();
        String what = type.getSimpleName() + " ";
        assertTrue(what + FragmentHost.texts(page), FragmentHost.await(() -> FragmentHost.texts(page).contains("服务器错误")));
        View panel = page.findViewById(R.id.content_panel);
        assertTrue(what + "panel " + panel.getWidth() + "x" + panel.getHeight(),
                panel.isShown() && panel.getWidth() > 0 && panel.getHeight() > 0);
        assertTrue(what + FragmentHost.texts(panel), FragmentHost.texts(panel).contains("请点击屏幕重试"));

        // The answer comes a second late, so the page is seen loading.
        ContentServer.serve(server, path, good.setHeadersDelay(1, TimeUnit.SECONDS));
        tap(page.findViewById(R.id.tv_status_message));
        List<String> loading = FragmentHost.texts(page);
        assertFalse(what + loading, loading.contains("服务器错误") || loading.contains("请点击屏幕重试"));
        assertFalse(what + "status icon while loading", page.findViewById(R.id.iv_status_icon).isShown());
        View spinner = page.findViewById(R.id.iv_loading);
        assertTrue(what + "spinner", spinner.isShown() && spinner.getHeight() > 0);

        assertTrue(what + FragmentHost.texts(page), FragmentHost.await(() -> {
            TextView shown = Views.withText(page, row);
            return shown != null && shown.isShown() && shown.getHeight() > 0;
        }));
        List<String> after = FragmentHost.texts(page);
        assertFalse(what + after, after.contains("服务器错误") || after.contains("请点击屏幕重试") || panel.isShown());
        assertFalse(what + "spinner with the rows", spinner.isShown());
    }

    /** A finger's tap on the middle of the view, handed down from the window as the screen does. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
