package app.holiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.config2.PreferenceStore;
import app.navigation.NavControllerProxy;
import app.player5.ServiceLocator;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.fragment.SkinPickerFragment;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import testsupport.FreshAppRunner;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/**
 * Holiday skins (job 46): the holiday skin an earlier start-up config announced is downloaded,
 * checked and unpacked, and gives the home page its background; choosing a skin in the skin picker
 * turns it off. The skin's archive is served on this machine.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class HolidaySkinShowTest {

    private static byte[] skinArchive() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("ny/config.json"));
            zip.write(("[{\"screenType\":0,\"homePageBg\":\"home.png\"},"
                    + "{\"screenType\":1,\"homePageBg\":\"home.png\"}]").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("ny/home.png"));
            zip.write(new byte[]{1, 2, 3});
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

    @Test
    public void holidaySkinShowsUntilASkinIsPicked() throws Exception {
        byte[] archive = skinArchive();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(archive)));
            server.start(java.net.InetAddress.getLoopbackAddress(), 0);
            long now = System.currentTimeMillis();
            PreferenceStore.setString("skin", "key_holiday_skin_cached_json",
                    "{\"id\":\"ny\",\"resUrl\":\"" + server.url("/ny.zip") + "\",\"resMd5\":\"" + md5(archive) + "\","
                            + "\"startDate\":" + (now - 60_000) + ",\"endDate\":" + (now + 3_600_000) + "}", true);

            MainScreen.start();
            SkinValueProvider skins = ServiceLocator.getTaskMgr();
            int screen = ScreenUtils.getPortraitFlag();
            for (int i = 0; i < 50 && skins.getBackgroundUrl(screen, false) == null; i++) {
                MainScreen.idle(1);
                Thread.sleep(100);
            }
            assertEquals("/ny.zip", server.takeRequest().getPath());
            String background = skins.getBackgroundUrl(screen, false);
            assertNotNull(background);
            assertEquals("ny" + File.separator + "home.png",
                    new File(background).getParentFile().getName() + File.separator + new File(background).getName());

            DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=3004"));
            MainScreen.idle(2);
            Fragment picker = NavControllerProxy.INSTANCE.getTopFragment();
            assertTrue(picker instanceof SkinPickerFragment);
            picker.getView().findViewById(R.id.tv_two).performClick();
            assertNull(skins.getBackgroundUrl(screen, false));
            assertEquals("ny", PreferenceStore.getString("skin", "key_holiday_skin_disabled_id", ""));
        }
    }
}
