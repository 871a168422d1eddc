package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.media.session.MediaSessionCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.notification.intent.NotificationIntentBuilderImpl;
import app.player5.ServiceHub;
import app.playback3.MusicListUtils;
import app.playback3.PlayController;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.PlayService;
import testsupport.ShadowMineFragment;
import testsupport.ShadowPlaybackMediaPlayer;

/**
 * Notification and media keys, the main screen up and three local songs playing: the
 * notification shows the song and its next and play/pause buttons skip and pause; the car's media
 * centre's transport controls (KwMediaSessionService) reach the music player.
 */
@RunWith(FreshAppRunner.class)
@Config(qualifiers = "w1280dp-h720dp", instrumentedPackages = ShadowMineFragment.MINE,
        shadows = {ShadowMineFragment.class, ShadowPlaybackMediaPlayer.class})
public class PlayNotificationManagerTest {

    @Test
    public void notificationShowsTheSongAndItsButtonsSkipAndPause() throws Exception {
        Application app = playThreeSongs();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(PlayService.await(() -> "One".equals(title(notifications))));

        app.sendBroadcast(new Intent("kuwo.musichd_car.next"));
        assertTrue(PlayService.await(() -> "Two".equals(title(notifications)) && PlayService.handed.size() == 2));
        assertTrue(PlayService.await(() -> status() == PlayProxy.Status.PLAYING));

        app.sendBroadcast(new Intent("kuwo.musichd_car.playing"));
        assertTrue(PlayService.await(() -> status() == PlayProxy.Status.PAUSE));
    }

    @Test
    public void favouriteButtonLikesAndUnlikesThePlayingSong() throws Exception {
        Application app = playThreeSongs();
        Login.throughQrPage(MainActivity.getMainActivity(), 3001, "sid42");
        // A downloaded song (it has a song id) can be liked; a plain local file cannot.
        Music song = PlayService.song(app, "Four");
        song.rid = 1001;
        PlayController.getInstance().playList(Collections.singletonList(song), 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> ServiceHub.getNetworkInfo().getCurrentMusic() != null
                && ServiceHub.getNetworkInfo().getCurrentMusic().rid == 1001));
        // The broadcast the notification's favourite button sends.
        PendingIntent favourite = new NotificationIntentBuilderImpl().createPendingIntent(67338, app);

        favourite.send();
        assertTrue(PlayService.await(() -> MusicListUtils.isFavorite(ServiceHub.getNetworkInfo().getCurrentMusic())));
        favourite.send();
        assertTrue(PlayService.await(() -> !MusicListUtils.isFavorite(ServiceHub.getNetworkInfo().getCurrentMusic())));
    }

    @Test
    public void mediaSessionKeysReachTheMusicPlayer() throws Exception {
        playThreeSongs();
        // The car's media centre binds the session service and calls its transport controls.
        KwMediaSessionService service = Robolectric.buildService(KwMediaSessionService.class).create().get();
        MediaSessionCompat.Callback controls = ReflectionHelpers.getField(service, "sessionCallback");

        controls.onSkipToNext();
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 2 && status() == PlayProxy.Status.PLAYING));
        controls.onPause();
        assertTrue(PlayService.await(() -> status() == PlayProxy.Status.PAUSE));
        controls.onPlay();
        assertTrue(PlayService.await(() -> status() == PlayProxy.Status.PLAYING));
        controls.onSkipToPrevious();
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 3));
        assertEquals(PlayService.handed.get(0), PlayService.handed.get(2));
    }

    @Test
    public void fullVolumeIsBackWhenPlayResumesAfterADuckAndAPause() throws Exception {
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player.set(mediaPlayer));
        Application app = playThreeSongs();
        // Another app (the car's navigation voice, then a call) takes the audio focus for a while.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(PlayService.await(() -> shadowOf(player.get()).getLeftVolume() > 0f
                && shadowOf(player.get()).getLeftVolume() < 1f));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(PlayService.await(() -> status() == PlayProxy.Status.PAUSE));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlayService.await(() -> status() == PlayProxy.Status.PLAYING));
        assertTrue(String.valueOf(shadowOf(player.get()).getLeftVolume()),
                PlayService.await(() -> shadowOf(player.get()).getLeftVolume() == 1f));
    }

    /** The main screen up (its hosts at a local server), three local songs played as a list row plays them. */
    private static Application playThreeSongs() throws Exception {
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainScreen.start();
        PlayService.recordHanded();
        Application app = RuntimeEnvironment.getApplication();
        PlayController.getInstance().playList(Arrays.asList(PlayService.song(app, "One"),
                PlayService.song(app, "Two"), PlayService.song(app, "Three")), 0, PlayFrom.OTHER.getCode());
        assertTrue(PlayService.await(() -> PlayService.handed.size() == 1 && status() == PlayProxy.Status.PLAYING));
        return app;
    }

    private static PlayProxy.Status status() {
        return ServiceHub.getNetworkInfo().getStatus();
    }

    private static String title(ShadowNotificationManager notifications) {
        Notification n = notifications.getNotification(1073741823);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
