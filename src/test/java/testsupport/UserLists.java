package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.player5.ServiceHub;

/** The user's lists load on a worker thread that hands them to the main thread: run both until they are in. */
public final class UserLists {

    private UserLists() {
    }

    public static void await() throws InterruptedException {
        for (int i = 0; i < 500 && ServiceHub.getSeldaTia().getList("最近播放") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(ServiceHub.getSeldaTia().getList("最近播放"));
    }
}
