package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

import app.playback3.PlayController;
import app.ui.facade.UiBridge;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import testsupport.PlayService;
import testsupport.ShadowPlaybackMediaPlayer;

/** Notification and its buttons (job 27): the playing song shows in the notification, and its next button plays the next song. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class PlayNotificationManagerTest {

    @Test
    public void notificationShowsTheSongAndItsNextButtonSkips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayService.start(app);
        // As the main screen does when it is created.
        UiBridge.impl.getCacheProvider().init(app);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        PlayController.getInstance().playList(
                Arrays.asList(PlayService.song(app, "One"), PlayService.song(app, "Two")), 0,
                PlayFrom.OTHER.getCode());

        assertTrue(PlayService.await(() -> "One".equals(title(notifications))));

        app.sendBroadcast(new Intent("kuwo.musichd_car.next"));
        assertTrue(PlayService.await(() -> "Two".equals(title(notifications))));
        assertEquals(2, PlayService.handed.size());
    }

    private static String title(ShadowNotificationManager notifications) {
        Notification n = notifications.getNotification(1073741823);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
