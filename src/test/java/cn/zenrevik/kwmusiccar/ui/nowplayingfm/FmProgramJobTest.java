package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import app.layout.PendingTaskQueue;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.ContentServer;
import testsupport.FragmentHost;

/** FM programmes: a station's programme page lists the day's programmes from the server. */
@RunWith(RobolectricTestRunner.class)
public class FmProgramJobTest {

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void stationProgrammesAreListed() throws Exception {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 7);
        now.set(Calendar.MINUTE, 10);
        server = ContentServer.start(KuwoHost.Host.WBD);
        ContentServer.serve(server, "/api/fmradio/radio_date_list/c101", ContentServer.plain("{\"code\":200,\"curTime\":"
                + now.getTimeInMillis() + ",\"data\":{\"date_time\":\"today\",\"program_list\":["
                + "{\"program_time\":\"06:00\",\"program_name\":\"Morning News\"},"
                + "{\"program_time\":\"08:00\",\"program_name\":\"Rush Hour\"}]}}"));
        // This build's FM service asks for the car's VIN, which the head unit stores for the app;
        // the user has agreed to the privacy policy and the launcher has run the deferred start.
        MultiProcessPrefs.setStringValue("appconfig", "kuwo_vincode", "C_APK_guanwang_LTEST000000000001", false);
        ShadowEnvironment.addExternalDir("sdcard");
        PrivacyPolicyManager.markPrivacyAgreed();
        PendingTaskQueue.INSTANCE.runPending();

        FMContent station = new FMContent();
        station.setChannelId("c101");
        station.setName("City Traffic 101.1");
        Bundle args = new Bundle();
        args.putSerializable("fmContent", station);
        FmProgramFragment page = new FmProgramFragment();
        page.setArguments(args);
        FragmentHost.show(page);

        assertTrue(FragmentHost.texts(page.requireView()).toString(),
                FragmentHost.await(() -> FragmentHost.texts(page.requireView()).contains("Rush Hour")));
        assertTrue(FragmentHost.texts(page.requireView()).contains("Morning News"));
    }
}
