package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.FreshAppRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import service.ServiceLocator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.base.task.StatsListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.log5.XlogManager;
import app.logupload.ConfirmDialog;
import app.logupload.LogUploadDialog;
import app.navigation.NavControllerProxy;
import app.playback3.TrafficUtils;
import app.skin.SkinManager;
import app.upload.XlogUploader;
import app.upload2.PlayerUploadGate;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.BigMessageDialog;
import cn.zenrevik.kwmusiccar.ui.dialog.TipDialog;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.view.SettingsSelectionItem;
import cn.zenrevik.kwmusiccar.ui.view.SettingsSwitchItem;
import cn.zenrevik.kwmusiccar.util.AppSettings;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import testsupport.ContentServer;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * Settings and maintenance pages, each opened the way the program opens it: settings by the top bar's icon,
 * skins, clear cache and about by their deep links, the traffic page from its settings row.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class SettingsPagesTest {

    private static Fragment top() {
        MainScreen.idle(2);
        return NavControllerProxy.INSTANCE.getTopFragment();
    }

    /** The views under root whose text is exactly the given one. */
    static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<>();
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(withText(group.getChildAt(i), text));
            }
        }
        return found;
    }

    /** The settings page, opened by the main screen's top-bar settings icon, with its rows laid out. */
    private static Fragment openSettings() {
        View icon = top().getView().findViewById(R.id.settings_icon);
        assertTrue("settings icon draws", Views.laidOut(icon) && Views.draws(icon));
        icon.performClick();
        Fragment top = top();
        assertTrue(top instanceof SettingFragment);
        MainScreen.idle(2);
        return top;
    }

    /** Opens settings, scrolls to the common group (the last one, below the screen) and taps its traffic row. */
    private static Fragment openTrafficPage() {
        Fragment settings = openSettings();
        RecyclerView list = settings.getView().findViewById(R.id.recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        MainScreen.idle(1);
        row(settings, "省流设置").performClick();
        return top();
    }

    /** The row (a settings item view) that shows the given title. */
    private static View row(Fragment page, String title) {
        List<View> titles = withText(page.getView(), title);
        assertEquals(title, 1, titles.size());
        View v = titles.get(0);
        while (!(v instanceof SettingsSwitchItem) && !(v instanceof SettingsSelectionItem)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void settingsSwitchRowWritesSetting() {
        MainScreen.start();
        Fragment settings = openSettings();
        RecyclerView list = settings.getView().findViewById(R.id.recycler_view);
        assertTrue(list.getAdapter().getItemCount() >= 2);

        boolean before = AppSettings.INSTANCE.isMainTabPageSaveEnabled();
        row(settings, "启动后自动播放").performClick();
        MainScreen.idle(1);
        assertEquals(!before, AppSettings.INSTANCE.isMainTabPageSaveEnabled());
        row(settings, "启动后自动播放").performClick();
        MainScreen.idle(1);
        assertEquals(before, AppSettings.INSTANCE.isMainTabPageSaveEnabled());
    }

    @Test
    public void skinPickerSwitchesToDarkAndBack() {
        MainScreen.start();
        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=3004"));
        Fragment top = top();
        assertTrue(top instanceof SkinPickerFragment);
        top.getView().findViewById(R.id.tv_two).performClick();
        assertEquals(1, SkinManager.skinModeType);
        assertTrue(SkinManager.getInstance().isDeepMode());
        top.getView().findViewById(R.id.tv_three).performClick();
        assertEquals(0, SkinManager.skinModeType);
        assertFalse(SkinManager.getInstance().isDeepMode());
    }

    /** On the car's screen, the clear button at the foot of the cache list clears the chosen caches. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void clearCacheScansAndClears() throws Exception {
        MainScreen.start();
        File pictures = new File(DirectoryUtils.getDirectory(17));
        pictures.mkdirs();
        File picture = new File(pictures, "cover.jpg");
        Files.write(picture.toPath(), new byte[4096]);

        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=4008"));
        Fragment top = top();
        assertTrue(top instanceof ClearCacheFragment);
        RecyclerView list = top.getView().findViewById(R.id.clear_cache_fragment_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The first row selects every category.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        View clear = top.getView().findViewById(R.id.clear_cache_fragment_back);
        assertTrue(Views.laidOut(clear) && Views.draws(clear));
        clear.performClick();
        waitFor(() -> !picture.exists());
        assertFalse(picture.exists());
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void clearCacheRefusesEmptyChoiceAndAsksBeforeDownloads() throws Exception {
        MainScreen.start();
        File downloads = new File(DirectoryUtils.getDirectory(2));
        downloads.mkdirs();
        File song = new File(downloads, "song.mp3");
        Files.write(song.toPath(), new byte[4096]);

        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=4008"));
        Fragment top = top();
        RecyclerView list = top.getView().findViewById(R.id.clear_cache_fragment_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        View delete = top.getView().findViewById(R.id.clear_cache_fragment_back);
        assertTrue(Views.laidOut(delete) && Views.draws(delete));

        // Nothing chosen: only a hint.
        delete.performClick();
        MainScreen.idle(1);
        Thread.sleep(300);
        assertEquals(1, withText(ShadowToast.getLatestToast().getView(), "请选择要清理的缓存").size());
        assertTrue(song.exists());

        // Downloaded songs are cleared only after the user confirms.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(song.exists());
        confirm.findViewById(R.id.dialog_utils_btn_confirm).performClick();
        waitFor(() -> !song.exists());
        assertFalse(song.exists());
    }

    /** Runs the main looper and lets the app's workers go on until the condition holds (10 s at most). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            MainScreen.idle(1);
            Thread.sleep(100);
        }
    }

    @Test
    public void aboutShowsVersionAndChecksUpdate() {
        MainActivity main = MainScreen.start();
        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=4005"));
        Fragment top = top();
        assertTrue(top instanceof CheckUpdateFragment);
        TextView version = top.getView().findViewById(R.id.tv_version_name);
        assertEquals("示例播放器-V7.6.5.20", version.getText().toString());
        top.getView().findViewById(R.id.bt_check_update).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipDialog);
        assertTrue(tip.isShowing());
    }

    /** A PNG image of the given size, as the upgrade dialog's pictures are served. */
    private static byte[] png(int width, int height) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void aboutUpdateWidgetSaysLatestOrOffersUpgrade() throws Exception {
        String[] upgrade = {"{\"code\":200}"};
        byte[] picture = png(40, 20);
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/api/bd/popup/upgradePopup/config")) {
                    return ContentServer.answer(upgrade[0].replace("HOST", request.getRequestUrl().resolve("/").toString()));
                }
                return path.endsWith(".png") ? new MockResponse().setBody(new Buffer().write(picture))
                        : new MockResponse().setResponseCode(404);
            }
        });
        MainScreen.start();
        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=4005"));
        Fragment about = top();
        assertTrue(about instanceof CheckUpdateFragment);
        View widget = about.getView().findViewById(R.id.app_version_check);

        // Nothing offered: the user is told the version is the latest.
        widget.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(1, withText(ShadowToast.getLatestToast().getView(), "您的软件已是最新版本").size());

        // A newer version offered: the upgrade dialog shows its pictures and buttons.
        upgrade[0] = "{\"code\":200,\"data\":{\"id\":7,\"version\":7900000,\"backgroundPic\":\"HOSTbg.png\","
                + "\"exitPic\":\"HOSTexit.png\",\"installPic\":\"HOSTinstall.png\",\"installUrl\":\"HOSTnew.apk\"}}";
        // A later tap (taps within half a second of the last are dropped).
        Thread.sleep(600);
        widget.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_download) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btn_download));
    }

    @Test
    public void upgradeOfferedAtASecureAddressIsNotFetchedOverPlainHttp() throws Exception {
        // The package's server takes each connection and closes it, so every download fails; the
        // first byte it reads tells a TLS handshake (0x16) from a request in clear text.
        ServerSocket apkServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        List<Integer> firstBytes = new CopyOnWriteArrayList<>();
        new Thread(() -> {
            while (true) {
                try (Socket s = apkServer.accept()) {
                    firstBytes.add(s.getInputStream().read());
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        byte[] picture = png(40, 20);
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                String host = request.getRequestUrl().resolve("/").toString();
                if (path.equals("/api/bd/popup/upgradePopup/config")) {
                    return ContentServer.answer("{\"code\":200,\"data\":{\"id\":7,\"version\":7900000,\"backgroundPic\":\"" + host
                            + "bg.png\",\"exitPic\":\"" + host + "exit.png\",\"installPic\":\"" + host + "install.png\","
                            + "\"installUrl\":\"https://127.0.0.1:" + apkServer.getLocalPort() + "/new.apk\"}}");
                }
                return path.endsWith(".png") ? new MockResponse().setBody(new Buffer().write(picture))
                        : new MockResponse().setResponseCode(404);
            }
        });
        MainScreen.start();
        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=4005"));
        top().getView().findViewById(R.id.app_version_check).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_download) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();

        // The user is told the download failed, and the package was asked for over TLS only.
        waitFor(() -> ShadowToast.getLatestToast() != null
                && withText(ShadowToast.getLatestToast().getView(), "安装包下载失败").size() == 1);
        apkServer.close();
        assertEquals(1, withText(ShadowToast.getLatestToast().getView(), "安装包下载失败").size());
        assertFalse(firstBytes.toString(), firstBytes.contains((int) 'G'));
    }

    @Test
    public void aboutLogUploadSendsLogDirectoryAndShowsResult() throws Exception {
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        boolean[] refuse = {true};
        List<RecordedRequest> received = new CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (refuse[0]) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                }
                received.add(request);
                return new MockResponse().setBody("{\"data\":\"xlog/4711_decode.zip\"}");
            }
        });
        server.start();
        // The upload address is fixed to an outside host; the uploader's base URL is pointed here.
        ReflectionHelpers.setStaticField(XlogUploader.class, "baseUploadUrl",
                server.url("/api/upload?type=xlog").toString());
        MainScreen.start();
        // The main process's log, as the xlog appender writes it (it mounts only with its native
        // library, which has no JVM build).
        File logDir = new File(XlogManager.getInstance().getLogDir());
        File log = new File(logDir, "app/_20261215.xlog");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "I/Main started\n".getBytes(StandardCharsets.UTF_8));
        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=4005"));
        Fragment about = top();
        about.getView().findViewById(R.id.tv_upload_log).performClick();
        // On an Arm device the user is asked first whether the play log goes along (the confirm
        // id declines it, so the dialog waits for the user's tap).
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ConfirmDialog);
        ask.findViewById(R.id.confirm).performClick();
        assertFalse(ask.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LogUploadDialog);
        MainScreen.idle(1);
        View bar = dialog.findViewById(R.id.view_upload_bar);
        assertTrue(bar.getWidth() > 0 && bar.getHeight() > 0);

        // The server refuses: the dialog says the upload failed, and the user may tap again.
        bar.performClick();
        ContentServer.await(() -> ContentServer.shows(bar, "上传失败，请稍后再试"));
        awaitUploaderFree();
        refuse[0] = false;
        bar.performClick();
        ContentServer.await(() -> ContentServer.shows(bar, "上传成功！请拍摄此界面告知"));
        ContentServer.await(() -> ContentServer.shows(dialog.findViewById(R.id.layout_upload_result), "日志编号：4711"));

        // The file part (the last) is an archive of the log directory's files, by their paths in it.
        String body = received.get(0).getBody().readString(StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n", body.lastIndexOf("name=\"file\"")) + 4;
        byte[] zip = body.substring(start, body.lastIndexOf("\r\n--")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> entries = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        Map<String, String> logFiles = new TreeMap<>();
        try (Stream<Path> files = Files.walk(logDir.toPath())) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                logFiles.put(logDir.toPath().relativize(file).toString(), new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
        }
        assertEquals("I/Main started\n", entries.get("app/_20261215.xlog"));
        assertEquals(logFiles, entries);
        server.shutdown();
    }

    /**
     * The play log goes up after the sixth long play; when the server answers it with an error,
     * the next long play sends it again.
     */
    @Test
    public void playLogUploadAnsweredWithErrorIsSentAgain() throws Exception {
        List<RecordedRequest> received = new CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                received.add(request);
                return new MockResponse().setResponseCode(500);
            }
        });
        server.start();
        ReflectionHelpers.setStaticField(XlogUploader.class, "baseUploadUrl",
                server.url("/api/upload?type=xlog").toString());
        MainScreen.start();
        File log = new File(XlogManager.getInstance().getLogDir(), "app/_20261215.xlog");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "I/Main started\n".getBytes(StandardCharsets.UTF_8));
        for (int play = 1; play <= 6; play++) {
            finishLocalPlay(301);
        }
        ContentServer.await(() -> received.size() == 1 && !PlayerUploadGate.INSTANCE.isUploading());
        awaitUploaderFree();
        finishLocalPlay(301);
        ContentServer.await(() -> received.size() == 2);
        server.shutdown();
    }

    /** Waits until the log uploader lets go of its task, which it does only after the callback. */
    private static void awaitUploaderFree() throws InterruptedException {
        Map<?, ?> tasks = ReflectionHelpers.getField(ServiceLocator.get(XlogUploader.class), "tasks");
        ContentServer.await(tasks::isEmpty);
    }

    /** What the play control reports when a local song's play ends after the given seconds. */
    private static void finishLocalPlay(long seconds) {
        MessageManager.getInstance().subscribeMessageSync(MessageId.typeSlot26, new MessageManager.TypedSubscriber<StatsListener>() {
            @Override
            public void call() {
                ob.onStatsUpdate(0, true, seconds, 0, 0);
            }
        });
    }

    @Test
    public void trafficRowOpensTrafficPage() {
        MainScreen.start();
        Fragment traffic = openTrafficPage();
        assertTrue(traffic instanceof ProvincialTrafficFragment);
        boolean before = TrafficUtils.INSTANCE.isQualityTrafficEnabled();
        traffic.getView().findViewById(R.id.first_switch).performClick();
        assertEquals(!before, TrafficUtils.INSTANCE.isQualityTrafficEnabled());
        assertEquals(!before, traffic.getView().findViewById(R.id.first_switch).isSelected());
    }

    /** With quality traffic on and play-cache traffic off, only the quality card's icon shows selected. */
    @Test
    public void trafficCardIconsFollowTheirOwnSwitch() {
        MainScreen.start();
        TrafficUtils.INSTANCE.setQualityTrafficEnabled(true);
        TrafficUtils.INSTANCE.setPlayCacheTrafficEnabled(false);
        Fragment traffic = openTrafficPage();
        boolean deep = SkinManager.getInstance().isDeepMode();
        assertEquals(deep ? R.drawable.ic_deep_flow_card_selected : R.drawable.ic_flow_card_selected,
                shadowOf(((ImageView) traffic.getView().findViewById(R.id.quality_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(deep ? R.drawable.ic_deep_flow_card_unselected : R.drawable.ic_flow_card_unselected,
                shadowOf(((ImageView) traffic.getView().findViewById(R.id.play_quality_icon)).getDrawable()).getCreatedFromResId());
    }

    /** On the about page the third-party row opens the third-party information list. */
    @Test
    public void aboutThirdPartyRowOpensTheThirdPartyList() {
        MainScreen.start();
        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=4005"));
        Fragment about = top();
        about.getView().findViewById(R.id.tv_third_menu_link).performClick();
        MainScreen.idle(1);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(page), page instanceof BigMessageDialog);
        String url = ReflectionHelpers.getField(page, "url");
        assertTrue(url, url.contains("type=third_party_infos_list"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void dayNightTilesSwitchTheSkinOnTheCarScreen() {
        dayNightTilesSwitchTheSkin();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void dayNightTilesSwitchTheSkinInPortrait() {
        dayNightTilesSwitchTheSkin();
    }

    /**
     * The settings page's day/night row opens the skin picker: two or more of its four tiles are
     * laid out on the screen, each showing its picture and name, and a tapped one is chosen and applied.
     */
    private void dayNightTilesSwitchTheSkin() {
        MainScreen.start();
        List<View> titles = withText(openSettings().getView(), "日夜模式");
        assertEquals(1, titles.size());
        View row = titles.get(0);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        row.performClick();
        Fragment picker = top();
        assertTrue(String.valueOf(picker), picker instanceof SettingDayNightFragment);
        RecyclerView tiles = picker.getView().findViewById(R.id.rv_setting_image);
        List<View> shown = Views.laidOutRows(tiles);
        assertTrue(String.valueOf(shown.size()), shown.size() >= 2);
        for (View tile : shown) {
            // Its picture and name are shown whole in it.
            for (int id : new int[] {R.id.view_3d6, R.id.title}) {
                View part = tile.findViewById(id);
                Rect inTile = new Rect(part.getLeft(), part.getTop(), part.getRight(), part.getBottom());
                assertTrue(id + " " + inTile, part.getWidth() > 0 && part.getHeight() > 0
                        && new Rect(0, 0, tile.getWidth(), tile.getHeight()).contains(inTile));
            }
        }
        View dark = Views.laidOutRow(tiles, "黑夜模式");
        assertNotNull(dark);
        dark.performClick();
        MainScreen.idle(1);
        assertEquals(1, SkinManager.skinModeType);
        assertTrue(SkinManager.getInstance().isDeepMode());
        assertTrue(Views.laidOutRow(tiles, "黑夜模式").findViewById(R.id.view_3d6).isSelected());
        assertFalse(Views.laidOutRow(tiles, "白天模式").findViewById(R.id.view_3d6).isSelected());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void settingsRowsOnTheCarScreen() {
        MainScreen.start();
        Fragment settings = openSettings();
        // The first group's row lays out its three entries; the second opens the sound effects.
        RecyclerView groups = settings.getView().findViewById(R.id.recycler_view);
        RecyclerView entries = Views.laidOutRows(groups).get(0).findViewById(R.id.recycler_view);
        assertEquals(3, Views.laidOutRows(entries).size());
        Views.laidOutRow(entries, "音效设置").performClick();
        assertTrue(String.valueOf(top()), top() instanceof SoundEffectFragment);
    }
}
