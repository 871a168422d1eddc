package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.navigation.NavControllerProxy;
import app.skin.SkinManager;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * The controls of the music pages draw something a user sees and do their jobs, on the car's
 * screen and in portrait: a logged-in user likes a song list and an album and follows an artist;
 * the album's play button opens the VIP full play page; the artist
 * categories' page opens search, relax and the car's home; the search page's hot words change and
 * its mask closes the suggestions; each page's back button returns.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class MusicPageControlsTest {

    private static final String HOT_WORDS = "/api/bd/music/hot_keyword";
    /** The last request to each path. */
    private final Map<String, RecordedRequest> asked = new ConcurrentHashMap<>();

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        controlsDrawAndDoTheirJobs();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        controlsDrawAndDoTheirJobs();
    }

    private static Fragment open(String link, Class<? extends Fragment> page) {
        DeeplinkUtils.dispatchScheme(Uri.parse("kuwo://open?" + link));
        MainScreen.idle(2);
        Fragment top = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(link + ": " + top, page.isInstance(top));
        return top;
    }

    private static Fragment tap(Fragment page, int id) {
        Views.drawn(page.getView().findViewById(id)).performClick();
        MainScreen.idle(2);
        return NavControllerProxy.INSTANCE.getTopFragment();
    }

    /** Taps the back control: the page is left. */
    private static void back(Fragment page, int id) {
        assertNotSame(page, tap(page, id));
    }

    /** Taps the control that opens the page, then comes back. */
    private static void opens(Fragment page, int id, Class<? extends Fragment> opened) {
        Fragment top = tap(page, id);
        assertTrue(String.valueOf(top), opened.isInstance(top));
        NavControllerProxy.popBackStack();
        MainScreen.idle(1);
    }

    /**
     * Taps the like control (once the page has its like state: a tap before only shows a wait
     * message, as for a user) until the request goes out; then its image shows the liked state.
     */
    private RecordedRequest likes(Fragment page, int id, String path, int liked, int likedDeep) {
        ImageView control = (ImageView) Views.drawn(page.getView().findViewById(id));
        assertTrue(FragmentHost.await(() -> {
            if (!asked.containsKey(path)) {
                control.performClick();
            }
            return asked.containsKey(path);
        }));
        int image = SkinManager.getInstance().isDeepMode() ? likedDeep : liked;
        assertTrue(FragmentHost.await(() -> shadowOf(control.getDrawable()).getCreatedFromResId() == image));
        return asked.get(path);
    }

    private void controlsDrawAndDoTheirJobs() throws Exception {
        String songs = "{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":801,\"name\":\"晨光\",\"artist\":\"丙\"},{\"id\":802,\"name\":\"露水\",\"artist\":\"丁\"}]}}";
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/api/bd/user/collectStatus", ContentServer.answer("{\"code\":200,\"data\":{\"data\":{\"info\":{\"code\":\"200\",\"msg\":\"未收藏\"}}}}"));
        answers.put("/api/bd/playlist/like_playlist", ContentServer.answer("{\"code\":200}"));
        answers.put("/api/bd/music/like", ContentServer.answer("{\"code\":200}"));
        answers.put("/api/bd/artist/subscribeArtist", ContentServer.answer("{\"code\":200,\"msg\":\"ok\"}"));
        answers.put("/api/bd/playlist/getMusicByPid", ContentServer.answer(songs));
        answers.put("/api/bd/album/music", ContentServer.answer(songs));
        // A VIP album, with super VIP sold: the album's play button shows, for the VIP page.
        answers.put("/openapi/v1/car/lazy/pay/switch", ContentServer.answer("{\"code\":200,\"data\":{\"payVipSuperSwitch\":1}}"));
        answers.put("/music.pay", ContentServer.plain("{\"albums\":[{\"rules\":[{\"raw_policy\":\"vip\",\"policy\":1}]}]}"));
        answers.put("/api/bd/user/shopping", ContentServer.answer("{\"code\":200,\"data\":{\"list\":[{\"id\":11,\"name\":\"无损之声\"}]}}"));
        answers.put("/api/bd/artist/artist_music", ContentServer.answer(songs));
        answers.put("/openapi/v1/car/singerType/list", ContentServer.des3("{\"code\":200,\"data\":{\"total\":1,\"list\":["
                + "{\"typeId\":1,\"typeName\":\"华语男\"}]}}", "DES3_KEY_PLACEHOLDER"));
        answers.put("/api/bd/music/searchByKeyword", ContentServer.answer("{\"code\":200,\"data\":[{\"RELWORD\":\"jay0\"},{\"RELWORD\":\"jay1\"}]}"));
        answers.put("/api/bd/recommend/searchDirect", ContentServer.answer("{\"code\":200,\"data\":[]}"));
        // Each batch of hot words is another one, as the server picks them.
        AtomicInteger batches = new AtomicInteger();
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                asked.put(path, request);
                if (path.equals(HOT_WORDS)) {
                    String batch = "batch" + batches.incrementAndGet() + "-";
                    return ContentServer.answer("{\"code\":200,\"data\":[{\"RELWORD\":\"" + batch + "0\"},{\"RELWORD\":\"" + batch + "1\"}]}");
                }
                MockResponse answer = answers.get(path);
                return answer == null ? new MockResponse().setResponseCode(404) : answer;
            }
        });
        MainActivity main = MainScreen.start();
        Login.throughQrPage(main, 3001, "sid42");

        // Song list: its favourite button likes the list.
        Fragment songList = open("t=2001&id=501", SongListDetailFragment.class);
        RecordedRequest liked = likes(songList, R.id.favorite_button, "/api/bd/playlist/like_playlist",
                R.drawable.song_detail_fav_icon_select_w, R.drawable.song_detail_fav_icon_select_d);
        assertEquals("501", ContentServer.fields(liked).getString("pid"));
        assertTrue(Views.draws(songList.getView().findViewById(R.id.header_layout)));
        back(songList, R.id.back_button);

        // Album: liked; its play button opens the VIP page that plays the whole album.
        Fragment album = open("t=2005&id=11", AlbumMusicFragment.class);
        liked = likes(album, R.id.btn_favorite, "/api/bd/music/like", R.drawable.list_favorite_on_light, R.drawable.list_favorite_on_deep);
        assertEquals("11", ContentServer.fields(liked).getString("rid"));
        tap(album, R.id.play_button);
        Intent pay = MainScreen.awaitStarted(main);
        assertEquals(TranslucentWebPayActivity.class.getName(), pay.getComponent().getClassName());
        back(album, R.id.shuffle);

        // Artist: followed.
        Fragment artist = open("t=2003&id=336", ArtistMusicFragment.class);
        liked = likes(artist, R.id.vw_long_text_bottom_bar_follow, "/api/bd/artist/subscribeArtist",
                R.drawable.kwm_artist_following, R.drawable.kwm_artist_following_n);
        assertEquals("ADD", ContentServer.fields(liked).getString("op"));
        back(artist, R.id.share_img);

        // Artist categories: search, relax, the car's home screen.
        Fragment artists = open("t=3012", ArtistFragment.class);
        opens(artists, R.id.button_search, SearchFragment.class);
        opens(artists, R.id.relax_button, RelaxFragment.class);
        tap(artists, R.id.button_back_to_home);
        assertTrue(MainScreen.awaitStarted(main).hasCategory(Intent.CATEGORY_HOME));
        back(artists, R.id.ll_left_back);

        // Search: another batch of hot words; the mask under the suggestions closes them.
        Fragment search = open("t=3015", SearchFragment.class);
        ViewGroup hot = search.getView().findViewById(R.id.tlv_search_hot_tag);
        assertTrue(FragmentHost.await(() -> hot.getChildCount() > 1 && Views.laidOut(hot.getChildAt(1))));
        String shown = ((TextView) hot.getChildAt(1)).getText().toString();
        tap(search, R.id.ll_search_change_hot);
        assertTrue(FragmentHost.await(() -> Views.laidOut(hot.getChildAt(1))
                && !shown.contentEquals(((TextView) hot.getChildAt(1)).getText())));
        ((EditText) search.getView().findViewById(R.id.et_search_input)).setText("jay");
        View suggestions = search.getView().findViewById(R.id.ll_search_association);
        assertTrue(FragmentHost.await(() -> Views.withText(suggestions, "jay1") != null));
        tap(search, R.id.view_search_association_mask);
        assertTrue(!suggestions.isShown());
        opens(search, R.id.iv_relax_ivb, RelaxFragment.class);
        tap(search, R.id.ifont_home_setting);
        assertTrue(MainScreen.awaitStarted(main).hasCategory(Intent.CATEGORY_HOME));
        back(search, R.id.iv_vip_base);

        // Chart: back.
        back(open("t=2002&id=93", BillBoardDetailFragment.class), R.id.song_menu_tab_return);
    }
}
