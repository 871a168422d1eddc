package app.holiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.config2.PreferenceStore;
import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import app.player5.ServiceLocator;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SkinPickerFragment;
import cn.zenrevik.mod.startup.StartUpConfigMgrImpl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/**
 * Start-up config and holiday skins: a start asks the server for the start-up config
 * and caches it, a later start reads the cache; the holiday skin the config announces is
 * downloaded, checked and unpacked, and gives the home page its background until a skin is picked.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class HolidaySkinShowTest {
    private static final String CONFIG = "/api/bd/startup/config/info";

    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile boolean configAnswered = true;

    private static byte[] skinArchive() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("ny/config.json"));
            zip.write(("[{\"screenType\":0,\"homePageBg\":\"home.png\"},"
                    + "{\"screenType\":1,\"homePageBg\":\"home.png\"}]").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("ny/home.png"));
            java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
            javax.imageio.ImageIO.write(picture, "png", zip);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The local server: the start-up config announcing the skin "ny" with the given md5, and its archive. */
    private MockWebServer serveConfigAndSkin(byte[] archive, String md5) throws Exception {
        MockWebServer server = ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                asked.add(path);
                if (path.equals("/ny.zip")) {
                    return new MockResponse().setBody(new Buffer().write(archive));
                }
                if (path.equals(CONFIG) && configAnswered) {
                    long now = System.currentTimeMillis();
                    try {
                        JSONObject skin = new JSONObject().put("id", "ny").put("resMd5", md5)
                                .put("resUrl", request.getRequestUrl().resolve("/ny.zip").toString())
                                .put("startDate", now - 60_000).put("endDate", now + 3_600_000);
                        return ContentServer.answer(new JSONObject().put("code", 200)
                                .put("data", new JSONObject().put("newYearSkin", skin.toString())).toString());
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        return server;
    }

    private static String waitForBackground(SkinValueProvider skins, int screen) throws InterruptedException {
        for (int i = 0; i < 50 && skins.getBackgroundUrl(screen, false) == null; i++) {
            MainScreen.idle(1);
            Thread.sleep(100);
        }
        return skins.getBackgroundUrl(screen, false);
    }

    @Test
    public void startUpConfigIsFetchedThenReadFromTheCache() throws Exception {
        byte[] archive = skinArchive();
        serveConfigAndSkin(archive, md5(archive));

        MainScreen.start();
        ContentServer.await(() -> ServiceHub.getStartUpConfigMgr().getStartUpConfig().getHolidaySkin().contains("ny.zip"));
        assertTrue(asked.contains(CONFIG));

        // The cache key carries the user's uid, which the first start settles while it runs: a
        // start after that caches under the settled key, and a later start, with the server
        // silent, has the config its predecessor cached.
        StartUpConfigMgrImpl secondStart = new StartUpConfigMgrImpl();
        secondStart.fetchStartUpConfig();
        ContentServer.await(() -> secondStart.getStartUpConfig().getHolidaySkin().contains("ny.zip"));
        String cached = secondStart.getStartUpConfig().getHolidaySkin();
        configAnswered = false;
        StartUpConfigMgrImpl nextStart = new StartUpConfigMgrImpl();
        nextStart.fetchStartUpConfig();
        ContentServer.await(() -> cached.equals(nextStart.getStartUpConfig().getHolidaySkin()));
    }

    @Test
    public void holidaySkinShowsUntilASkinIsPicked() throws Exception {
        byte[] archive = skinArchive();
        serveConfigAndSkin(archive, md5(archive));

        MainActivity main = MainScreen.start();
        SkinValueProvider skins = ServiceLocator.getTaskMgr();
        int screen = ScreenUtils.getPortraitFlag();
        String background = waitForBackground(skins, screen);
        assertTrue(asked.contains("/ny.zip"));
        assertNotNull(background);
        assertEquals("ny" + File.separator + "home.png",
                new File(background).getParentFile().getName() + File.separator + new File(background).getName());
        // The home page shows it.
        View home = MainScreen.find(main.getSupportFragmentManager(), MainFragment.class).getRootView();
        for (int i = 0; i < 50 && !(home.getBackground() instanceof BitmapDrawable); i++) {
            MainScreen.idle(1);
            Thread.sleep(100);
        }
        assertTrue(String.valueOf(home.getBackground()), home.getBackground() instanceof BitmapDrawable);

        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=3004"));
        MainScreen.idle(2);
        Fragment picker = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(picker instanceof SkinPickerFragment);
        picker.getView().findViewById(R.id.tv_two).performClick();
        assertNull(skins.getBackgroundUrl(screen, false));
        assertEquals("ny", PreferenceStore.getString("skin", "key_holiday_skin_disabled_id", ""));
    }

    @Test
    public void skinWhoseMd5DoesNotMatchIsNotApplied() throws Exception {
        serveConfigAndSkin(skinArchive(), md5(new byte[]{9}));

        MainActivity main = MainScreen.start();
        SkinValueProvider skins = ServiceLocator.getTaskMgr();
        ContentServer.await(() -> asked.contains("/ny.zip"));
        assertNull(waitForBackground(skins, ScreenUtils.getPortraitFlag()));
        View home = MainScreen.find(main.getSupportFragmentManager(), MainFragment.class).getRootView();
        assertFalse(String.valueOf(home.getBackground()), home.getBackground() instanceof BitmapDrawable);
    }
}
