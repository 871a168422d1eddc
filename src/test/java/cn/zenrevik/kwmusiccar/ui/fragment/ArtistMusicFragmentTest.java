package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.adapter.MusicListAdapter3;
import app.callback2.ArtistCallback;
import app.model2.NameIdPair;
import app.navigation.NavControllerProxy;
import app.presenter.ArtistDetailPresenter;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.statistics.SourceType;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Artists: an artist's page shows the server's artist details and lists the artist's songs,
 * and following the artist is sent to the server and shown; the artist category page's letter
 * strip picks the tapped letter.
 */
@RunWith(FreshAppRunner.class)
public class ArtistMusicFragmentTest {

    private static ArtistInfo artist() {
        ArtistInfo artist = new ArtistInfo();
        artist.setId(336);
        artist.setName("林夕");
        return artist;
    }

    private static ArtistMusicFragment openArtistPage() {
        Bundle args = BaseKuwoFragment.createArguments("林夕", SourceType.makeSourceTypeWithRoot(null).appendChild("林夕"));
        args.putSerializable("artistInfo", artist());
        ArtistMusicFragment page = new ArtistMusicFragment();
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void showsTheArtistAndTheirSongs() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/api/bd/artist/artist_info", ContentServer.answer("{\"code\":200,\"data\":{\"id\":336,\"name\":\"林夕\",\"desc\":\"香港词人\"}}"));
        answers.put("/api/bd/artist/artist_music", ContentServer.answer("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                + "{\"id\":901,\"name\":\"红豆\",\"artist\":\"林夕\"},{\"id\":902,\"name\":\"约定\",\"artist\":\"林夕\"}]}}"));
        ContentServer.answering(answers);
        ArtistMusicFragment page = openArtistPage();

        ContentServer.await(() -> page.getChildFragmentManager().findFragmentByTag("BaseMusicListFragment") != null);
        BaseMusicListFragment songs = (BaseMusicListFragment) page.getChildFragmentManager().findFragmentByTag("BaseMusicListFragment");
        ContentServer.await(() -> songs.getView() != null);
        RecyclerView list = songs.getView().findViewById(R.id.recycler_view);
        ContentServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("约定", ((MusicListAdapter3) list.getAdapter()).getItem(1).name);
        ContentServer.await(() -> "香港词人".equals(
                ((ScrollExpandTextView) page.getView().findViewById(R.id.vw_long_text_content)).getText()));
        assertEquals("林夕", ((TextView) page.getView().findViewById(R.id.vw_detail_list_title)).getText().toString());
    }

    @Test
    public void followsTheArtist() throws Exception {
        ContentServer.answering("/api/bd/artist/subscribeArtist", "{\"code\":200,\"msg\":\"ok\"}");
        AtomicReference<Boolean> followed = new AtomicReference<>();
        // The page's follow button hands this to its presenter once a user is logged in.
        ArtistCallback page = new ArtistCallback() {
            @Override
            public void onFollowChanged(boolean isFollowing) {
                followed.set(isFollowing);
            }

            @Override
            public void onFailure(NameIdPair error) {
            }

            @Override
            public void onArtistDetail(ArtistInfo artist) {
            }

            @Override
            public void onCountChanged(int count) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onDataChanged() {
            }

            @Override
            public void onLoadingProgress(int progress) {
            }
        };
        ArtistDetailPresenter presenter = new ArtistDetailPresenter();
        presenter.attachView(page);
        presenter.collectArtist(artist(), 1);

        ContentServer.await(() -> followed.get() != null);
        assertTrue(followed.get());
        // The presenter holds its view weakly; the test keeps it alive until the answer is in.
        Reference.reachabilityFence(page);
        assertEquals("ADD", ContentServer.fields("/api/bd/artist/subscribeArtist").getString("op"));
        assertEquals("336", ContentServer.fields("/api/bd/artist/subscribeArtist").getString("id"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land", instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
    public void letterStripChoosesTheTappedLetterOnTheCarScreen() throws Exception {
        letterStripChoosesTheTappedLetter();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port", instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
    public void letterStripChoosesTheTappedLetterInPortrait() throws Exception {
        letterStripChoosesTheTappedLetter();
    }

    /**
     * From the main screen, the music library's artist category opens the artist page: its letter
     * strip lays out two letters or more, and the tapped second letter is chosen: its artists' page shows.
     */
    private void letterStripChoosesTheTappedLetter() throws Exception {
        MockWebServer server = ContentServer.start(KuwoHost.Host.values());
        ContentServer.serve(server,
                "/api/bd/bang/allBangList", ContentServer.answer("{\"code\":200,\"data\":["
                        + "{\"name\":\"官方榜\",\"child\":[{\"id\":93,\"name\":\"飙升榜\"}]}]}"),
                "/api/bd/playlist/classify_tag", ContentServer.answer("{\"code\":200,\"data\":["
                        + "{\"name\":\"语种\",\"list\":[{\"tagId\":37,\"name\":\"华语\"}]}]}"),
                "/openapi/v1/car/singerType/list", ContentServer.des3("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                        + "{\"typeId\":1,\"typeName\":\"华语男\"},{\"typeId\":2,\"typeName\":\"华语女\"}]}}", "DES3_KEY_PLACEHOLDER"),
                "/api/bd/artist/artist_classify", ContentServer.plain("{\"code\":200,\"data\":{\"total\":1,\"list\":["
                        + "{\"id\":\"336\",\"name\":\"林夕\"}]}}"));
        MainActivity main = MainScreen.start();
        MainFragment home = MainScreen.find(main.getSupportFragmentManager(), MainFragment.class);
        home.getView().findViewById(R.id.container_tab_musiclib).performClick();
        MainScreen.idle(1);
        MusicLibFragment lib = MainScreen.find(home.getChildFragmentManager(), MusicLibFragment.class);
        RecyclerView types = lib.getView().findViewById(R.id.list_musiclib_categorylist);
        assertTrue(FragmentHost.await(() -> Views.laidOutRow(types, "华语男") != null));
        Views.laidOutRow(types, "华语男").performClick();
        MainScreen.idle(2);
        Fragment artists = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(artists), artists instanceof ArtistFragment);

        ArtistChildFragment category = MainScreen.find(artists.getChildFragmentManager(), ArtistChildFragment.class);
        RecyclerView letters = category.getView().findViewById(R.id.left_recycler_view);
        assertTrue(String.valueOf(Views.laidOutRows(letters).size()), Views.laidOutRows(letters).size() >= 2);
        Views.laidOutRow(letters, "A").performClick();
        ViewPager pages = category.getView().findViewById(R.id.viewPager);
        Views.settle(pages);
        assertEquals(1, pages.getCurrentItem());
        Fragment letterPage = (Fragment) pages.getAdapter().instantiateItem(pages, 1);
        assertEquals("A", letterPage.getArguments().getString("mIndex"));
        assertTrue(letterPage.getView().isShown() && letterPage.getView().getGlobalVisibleRect(new Rect()));
        server.shutdown();
    }
}
