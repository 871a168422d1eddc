package cn.zenrevik.kwmusiccar.ui.homerecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.navigation.NavControllerProxy;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * The home tab's header and section titles: the daily recommend, collection
 * and recent cards draw and open their pages, a class's title opens its full list, and the login
 * QR's refresh draws once no code could be had and asks for a new one.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class HomeHeaderJobTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        cardsAndClassTitleOpenTheirPages();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        cardsAndClassTitleOpenTheirPages();
    }

    private static Fragment top() {
        MainScreen.idle(2);
        return NavControllerProxy.INSTANCE.getTopFragment();
    }

    /** Taps the view after checking that the user sees it, and returns the page it opened. */
    private static Fragment tap(View control) {
        assertTrue(control.getResources().getResourceEntryName(control.getId()), Views.laidOut(control) && Views.draws(control));
        control.performClick();
        return top();
    }

    /** The home tab's card, as the screen shows it now. */
    private static View card(MainActivity main, int id) {
        MainScreen.idle(1);
        return MainScreen.find(main.getSupportFragmentManager(), HomeRecommendFragment.class).getView().findViewById(id);
    }

    private void cardsAndClassTitleOpenTheirPages() throws Exception {
        ContentServer.answering(Collections.singletonMap("/openapi/v1/car/playlistInfo/list", ContentServer.des3(
                "{\"code\":200,\"data\":{\"total\":4,\"list\":["
                        + "{\"playlistId\":21,\"title\":\"首听\",\"tag\":\"2\",\"typeName\":\"为你推荐\"},"
                        + "{\"playlistId\":22,\"title\":\"新歌\",\"tag\":\"2\",\"typeName\":\"为你推荐\"},"
                        + "{\"playlistId\":11,\"title\":\"晨曲\",\"tag\":\"5\",\"typeName\":\"热门歌单\"},"
                        + "{\"playlistId\":12,\"title\":\"午后\",\"tag\":\"5\",\"typeName\":\"热门歌单\"}]}}",
                "DES3_KEY_PLACEHOLDER")));
        MainActivity main = MainScreen.start();
        assertTrue(tap(card(main, R.id.ll_daily_rec)) instanceof DailyRecommendFragment);
        NavControllerProxy.INSTANCE.popBackStack();
        assertTrue(tap(card(main, R.id.ll_recommend_collection)) instanceof MyCollectionFragment);
        NavControllerProxy.INSTANCE.popBackStack();
        assertTrue(tap(card(main, R.id.ll_recommend_recent)) instanceof RecentListFragment);
        NavControllerProxy.INSTANCE.popBackStack();
        MainScreen.idle(1);
        HomeRecommendFragment home = MainScreen.find(main.getSupportFragmentManager(), HomeRecommendFragment.class);

        // The class's title, scrolled into view as a user does, opens the class's full list.
        ContentServer.await(() -> ContentServer.shows(home.getView(), "热门歌单"));
        View title = ((ViewGroup) home.getView().findViewById(R.id.ll_home_recommend_list)).getChildAt(0)
                .findViewById(R.id.header_layout);
        ViewGroup content = home.getView().findViewById(R.id.fl_content);
        Rect place = new Rect(0, 0, title.getWidth(), title.getHeight());
        content.offsetDescendantRectToMyCoords(title, place);
        content.scrollTo(place.left, place.top);
        MainScreen.idle(1);
        assertTrue(ContentServer.shows(title, "热门歌单"));
        Fragment list = tap(title);
        assertTrue(String.valueOf(list), list instanceof RecommendFragment);
        assertEquals("热门歌单", list.getArguments().getString("Title"));
    }

    @Test
    // The login QR shows on the landscape home page only.
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void qrRefreshAsksForANewCode() throws Exception {
        AtomicInteger tokens = new AtomicInteger();
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getRequestUrl().encodedPath().equals("/qrlogin/token")) {
                    tokens.incrementAndGet();
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        HomeRecommendFragment home = MainScreen.find(MainScreen.start().getSupportFragmentManager(), HomeRecommendFragment.class);
        View refresh = home.getView().findViewById(R.id.iv_login_qr_code_refresh);
        // No code could be had: the refresh shows, and a tap asks for a new code.
        assertTrue(FragmentHost.await(() -> tokens.get() > 0 && Views.laidOut(refresh)));
        assertTrue(Views.draws(refresh));
        int asked = tokens.get();
        refresh.performClick();
        assertTrue(FragmentHost.await(() -> tokens.get() > asked));
    }
}
