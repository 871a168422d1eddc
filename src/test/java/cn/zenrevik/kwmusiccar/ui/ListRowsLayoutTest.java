package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.navigation.NavControllerProxy;
import app.playback3.TrafficUtils;
import app.playcontrol.IxroVikPlayHelper;
import app.player5.ServiceHub;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.uilib.customlistView.CustomListView;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.ixrovik.fragment.IxroVikAlbumDetailFragment;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.TrafficLimitDialog;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ProvincialTrafficFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory.RadioFmCategoryFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * The song list, artist, library, FM, audiobook, local music and traffic limit lists, on the
 * main screen at the default size and on the
 * car's 1280x720 screen, lay out their rows with a size, and a tap on a row does what the page
 * offers: on the song list categories' page the second group's tab shows its categories, a
 * category opens its song lists, a song list its songs and a song plays; an artist category opens
 * its artists, its second tab the second category's artists and an artist their page; a station
 * plays, a chapter plays, a local song plays, and the traffic limit picked is saved.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class ListRowsLayoutTest {

    @Test
    public void defaultScreen() throws Exception {
        listsShowTheirRows();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        listsShowTheirRows();
    }

    /**
     * The first row of the list that the page shows once its data is in: the list and the row have
     * a size and the row lies in the list.
     */
    private static View firstRow(String what, Supplier<RecyclerView> shown) {
        assertTrue(what + " rows", FragmentHost.await(() -> shown.get() != null && shown.get().getChildCount() > 0
                && shown.get().getChildAt(0).getHeight() > 0));
        RecyclerView list = shown.get();
        View row = list.getChildAt(0);
        assertTrue(what + " list " + list.getWidth() + "x" + list.getHeight(), list.getWidth() > 0 && list.getHeight() > 0);
        assertTrue(what + " row width", row.getWidth() > 0);
        assertTrue(what + " row in the list", row.getTop() < list.getHeight());
        return row;
    }

    private static Fragment open(Class<? extends BaseKuwoFragment> page, Bundle args) {
        NavControllerProxy.navigateTo(page, args);
        return top(page);
    }

    private static Fragment top(Class<? extends Fragment> page) {
        MainScreen.idle(2);
        Fragment top = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(top), page.isInstance(top));
        return top;
    }

    private static <T extends View> T find(View root, Class<T> type, int id) {
        if (root.getId() == id && type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The laid-out row that shows the text in any list under the root; null if none. */
    private static View laidOutRow(View root, String text) {
        RecyclerView list = Views.list(root, shown -> Views.laidOutRow(shown, text) != null);
        return list == null ? null : Views.laidOutRow(list, text);
    }

    /**
     * Taps the page's tab that shows the text, with a size and on the screen once its strip is
     * scrolled to it, as a user swipes a strip wider than the screen; then draws the screen's
     * frames, which Robolectric does not draw itself, while the pager scrolls to the tab's page.
     */
    private static void tapTab(View page, String text) {
        assertTrue(text + " tab", FragmentHost.await(() -> Views.withText(page, text) != null));
        View tab = Views.withText(page, text);
        int left = 0;
        for (View inStrip = tab; inStrip.getParent() instanceof View; inStrip = (View) inStrip.getParent()) {
            left += inStrip.getLeft();
            if (inStrip.getParent() instanceof HorizontalScrollView) {
                ((View) inStrip.getParent()).scrollTo(left, 0);
                break;
            }
        }
        assertTrue(text + " tab " + tab.getWidth() + "x" + tab.getHeight(), tab.getWidth() > 0 && tab.getHeight() > 0
                && tab.isShown() && tab.getGlobalVisibleRect(new Rect()));
        tab.performClick();
        View screen = page.getRootView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(new Canvas(frame));
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs one page's check; a failure is noted and the other pages are still checked. */
    private static void check(List<String> failures, String page, Step step) {
        try {
            step.run();
        } catch (Throwable e) {
            failures.add(page + ": " + e);
        }
    }

    private void listsShowTheirRows() throws Exception {
        MockWebServer server = ContentServer.start(KuwoHost.Host.values());
        ContentServer.serve(server,
                "/EcomResourceServer/car/focusPicture/info", ContentServer.plain("{\"code\":200,\"data\":[{\"id\":7,\"adid\":\"a7\"}]}"),
                "/api/bd/bang/allBangList", ContentServer.answer("{\"code\":200,\"data\":["
                        + "{\"name\":\"官方榜\",\"child\":[{\"id\":93,\"name\":\"飙升榜\"}]}]}"),
                "/api/bd/playlist/classify_tag", ContentServer.answer("{\"code\":200,\"data\":["
                        + "{\"name\":\"语种\",\"list\":[{\"tagId\":37,\"name\":\"华语\"},{\"tagId\":38,\"name\":\"粤语\"}]},"
                        + "{\"name\":\"风格\",\"list\":[{\"tagId\":39,\"name\":\"摇滚\"}]}]}"),
                "/openapi/v1/car/singerType/list", ContentServer.des3("{\"code\":200,\"data\":{\"total\":2,\"list\":["
                        + "{\"typeId\":1,\"typeName\":\"华语男\"},{\"typeId\":2,\"typeName\":\"华语女\"}]}}", "DES3_KEY_PLACEHOLDER"),
                "/api/bd/artist/artist_classify", ContentServer.plain("{\"code\":200,\"data\":{\"total\":1,\"list\":["
                        + "{\"id\":\"336\",\"name\":\"林夕\"}]}}"),
                "/api/bd/playlist/get_playlist_by_tagId", ContentServer.answer("{\"code\":200,\"data\":{\"total\":1,\"list\":["
                        + "{\"id\":501,\"title\":\"清晨\"}]}}"),
                "/api/bd/playlist/getMusicByPid", ContentServer.answer("{\"code\":200,\"data\":{\"total\":1,\"list\":["
                        + "{\"id\":801,\"name\":\"晨光\",\"artist\":\"丙\"}]}}"),
                "/api/bd/book/news/category?", ContentServer.answer("{\"code\":200,\"data\":{\"list\":["
                        + "{\"categoryId\":11,\"name\":\"Traffic\"},{\"categoryId\":12,\"name\":\"Culture\"}]}}"),
                "/api/bd/book/news/categoryNews?", ContentServer.answer("{\"code\":200,\"data\":{\"list\":["
                        + "{\"channelId\":\"c101\",\"name\":\"City Traffic 101.1\",\"hz\":\"101.1\",\"categoryId\":11}]}}"),
                "type=get_album_info", ContentServer.plain("{\"name\":\"Three Kingdoms\",\"mcnum\":2}"),
                "op=policy", ContentServer.plain("{\"result\":\"ok\",\"albums\":[{\"albumid\":8801,\"albumPayRules\":[{\"policy\":0}]}]}"),
                "type=get_musiclist_by_albumid", ContentServer.plain("{\"total\":2,\"child\":["
                        + "{\"rid\":70001,\"name\":\"Oath in the Peach Garden\",\"track\":1,\"albumid\":8801,\"album\":\"Three Kingdoms\",\"duration\":600},"
                        + "{\"rid\":70002,\"name\":\"Three Visits\",\"track\":2,\"albumid\":8801,\"album\":\"Three Kingdoms\",\"duration\":610}]}"));
        // The FM service asks for the car's VIN, which the head unit stores for the app.
        MultiProcessPrefs.setStringValue("appconfig", "kuwo_vincode", "C_APK_guanwang_LTEST000000000001", false);
        // Storage mounted, on a processor the native file server (p2p) is not built for: the app
        // fetches a chapter's link itself.
        PlayService.recordOnlinePlays();
        MainActivity main = MainScreen.start();
        // The song lists load at start, before anything is played.
        assertTrue(PlayService.await(() -> ServiceHub.getSeldaTia().isInitComplete()));
        Application app = RuntimeEnvironment.getApplication();

        List<String> failures = new ArrayList<>();
        // Music library tab and its artist categories.
        check(failures, "Music library tab", () -> {
            MainFragment home = MainScreen.find(main.getSupportFragmentManager(), MainFragment.class);
            home.getView().findViewById(R.id.container_tab_musiclib).performClick();
            MainScreen.idle(1);
            MusicLibFragment lib = MainScreen.find(home.getChildFragmentManager(), MusicLibFragment.class);
            firstRow("song list categories", () -> lib.getView().findViewById(R.id.list_classified_songlist));
            RecyclerView types = lib.getView().findViewById(R.id.list_musiclib_categorylist);
            firstRow("artist categories", () -> types).performClick();
            Fragment artists = top(ArtistFragment.class);
            assertEquals("华语男", ((ArtistCategoryInfo) artists.getArguments().getSerializable("artistcategory")).getName());
            // The second category's tab shows its artists: a row opens the artist's page.
            tapTab(artists.getView(), "华语女");
            assertTrue("second category's artists", FragmentHost.await(() -> ((ViewPager) artists.getView().findViewById(R.id.viewPager)).getCurrentItem() == 1
                    && laidOutRow(artists.getView(), "林夕") != null));
            laidOutRow(artists.getView(), "林夕").performClick();
            Fragment artist = top(ArtistMusicFragment.class);
            assertEquals("林夕", ((ArtistInfo) artist.getArguments().getSerializable("artistInfo")).getName());
        });
        // Song lists by category: the song list categories' page, opened by the library's
        // song list title with the groups the library has loaded: the second group's tab shows its
        // categories, a category's page lays out its song lists, a song list's row opens its
        // songs, and a song's row plays it; neither list page shows a status panel over its list.
        check(failures, "Song lists", () -> {
            MainScreen.find(main.getSupportFragmentManager(), MusicLibFragment.class).getView()
                    .findViewById(R.id.relativeLayout_songlist_title).performClick();
            View classified = top(ClassifiedSongListFragment.class).getView();
            tapTab(classified, "风格");
            assertTrue("second group's categories", FragmentHost.await(() -> laidOutRow(classified, "摇滚") != null));
            assertEquals(null, find(classified, View.class, R.id.content_panel));
            laidOutRow(classified, "摇滚").performClick();
            View songSheet = top(SongSheetFragment.class).getView();
            RecyclerView lists = songSheet.findViewById(R.id.fragment_songlist_rv);
            boolean laidOut = FragmentHost.await(() -> Views.laidOutRow(lists, "清晨") != null);
            assertTrue("song lists " + lists.getWidth() + "x" + lists.getHeight(), laidOut);
            assertEquals(null, find(songSheet, View.class, R.id.content_panel));
            Views.laidOutRow(lists, "清晨").performClick();
            View detail = top(SongListDetailFragment.class).getView();
            assertTrue("songs", FragmentHost.await(() -> find(detail, RecyclerView.class, R.id.rv_list) != null
                    && Views.laidOutRow(find(detail, RecyclerView.class, R.id.rv_list), "晨光") != null));
            Views.laidOutRow(find(detail, RecyclerView.class, R.id.rv_list), "晨光").performClick();
            assertTrue(FragmentHost.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                    && "晨光".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));
        });
        // FM stations: a station's row plays it.
        check(failures, "FM stations", () -> {
            Fragment fm = open(RadioFmCategoryFragment.class, new Bundle());
            View station = firstRow("FM stations", () -> find(fm.getView().findViewById(R.id.view_pager), RecyclerView.class, R.id.recyclerView));
            station.performClick();
            assertTrue(FragmentHost.await(() -> PlayerStateManager.getInstance().getPlayerState().getPlayMode() == 5));
        });
        // An audiobook's chapters: a chapter's row plays it.
        check(failures, "An audiobook's chapters", () -> {
            BookBean book = new BookBean();
            book.mBookId = 8801;
            book.mName = "Three Kingdoms";
            Bundle bookArgs = new Bundle();
            bookArgs.putParcelable("bookBean", book);
            Fragment album = open(IxroVikAlbumDetailFragment.class, bookArgs);
            firstRow("chapters", () -> find(album.getView(), RecyclerView.class, R.id.chapter_list)).performClick();
            assertTrue(FragmentHost.await(() -> IxroVikPlayHelper.getInstance().getCurrentChapter() != null
                    && "Oath in the Peach Garden".equals(IxroVikPlayHelper.getInstance().getCurrentChapter().mName)));
        });
        // Local music: the scanned song's row plays it.
        check(failures, "Local music", () -> {
            ServiceHub.getSeldaTia().insertMusic("local.all", PlayService.song(app, "Local One"));
            Fragment local = open(LocalHomeFragment.class, new Bundle());
            firstRow("local songs", () -> find(local.getView(), RecyclerView.class, R.id.music_list_fragment_recycler_view)).performClick();
            assertTrue(FragmentHost.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                    && "Local One".equals(ServiceHub.getNetworkInfo().getCurrentMusic().name)));
        });
        // Traffic limit: the picked limit is saved.
        check(failures, "Traffic limit", () -> {
            Fragment traffic = open(ProvincialTrafficFragment.class, new Bundle());
            if (!TrafficUtils.INSTANCE.isQualityTrafficEnabled()) {
                traffic.getView().findViewById(R.id.first_switch).performClick();
            }
            traffic.getView().findViewById(R.id.fl_quality).performClick();
            MainScreen.idle(1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(dialog), dialog instanceof TrafficLimitDialog);
            CustomListView integers = dialog.findViewById(R.id.integer_listview);
            CustomListView decimals = dialog.findViewById(R.id.decimal_listview);
            RecyclerView integerRows = (RecyclerView) integers.getChildAt(0);
            View row = firstRow("limit integers", () -> integerRows);
            firstRow("limit decimals", () -> (RecyclerView) decimals.getChildAt(0));
            int before = integers.getSelectedValue();
            // The rows above the picked one when it is near the end, the rows below it otherwise.
            integerRows.scrollBy(0, (before > 4 ? -2 : 2) * row.getHeight());
            MainScreen.idle(1);
            int picked = integers.getSelectedValue();
            assertTrue(before + " -> " + picked, picked != before);
            dialog.findViewById(R.id.btn_confirm).performClick();
            assertEquals(Float.parseFloat(picked + "." + decimals.getSelectedValue()),
                    TrafficUtils.INSTANCE.getSettingLimit(TrafficUtils.INSTANCE.getQualityType()), 0f);
        });
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
