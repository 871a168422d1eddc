package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config2.PreferenceStore;
import app.player5.ServiceHub;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.remote.RemoteService;

/**
 * Brings the play service up the way the app does (RemoteService created, bound through
 * MainService.connect) in one process, and records what the platform player is handed.
 */
public final class PlayService {

    /** Data sources the platform player was given, in order. */
    public static final List<String> handed = Collections.synchronizedList(new ArrayList<>());

    private PlayService() {
    }

    /** Records what the platform player is handed from now on (the list starts empty). */
    public static void recordHanded() {
        handed.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            handed.add(source.toString());
            return new ShadowMediaPlayer.MediaInfo(180000, 0);
        });
    }

    /**
     * Records what the player is handed, with external storage mounted, on a car whose processor
     * the native file server (p2p) is not built for: the app asks for the play URL itself.
     */
    public static void recordOnlinePlays() {
        recordHanded();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"x86_64"});
    }

    /**
     * Starts the app as a person does: the launcher asks for privacy consent and agreeing runs the
     * app's init (device and VIN code, modules); then the play service comes up.
     */
    public static RemoteService start(Application app) {
        // The TCP fallback for failed requests goes to the proxy host the settings name; point it
        // at this machine, not at the address the code gives as its default.
        MultiProcessPrefs.setStringValue("serverconfig", "kwtcp_proxy_server", "127.0.0.1", false);
        PreferenceStore.putString("", "kwtcp_proxy_server", "127.0.0.1", false);
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<WelcomeActivity> welcome =
                Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.findViewById(R.id.dialog_utils_btn_confirm).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The launcher has handed over to the main screen and is gone.
        welcome.pause().stop().destroy();
        recordHanded();
        RemoteService service = Robolectric.buildService(RemoteService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RemoteService.class), service.onBind(null));
        MainService.connect();
        // The song lists load at start, before anything is played.
        ServiceHub.getSeldaTia();
        await(() -> ServiceHub.getSeldaTia().isInitComplete());
        return service;
    }

    /** A local song: a small file in the app's files folder. */
    public static Music song(Application app, String name) throws IOException {
        File file = new File(app.getFilesDir(), name + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        Music music = new Music();
        music.name = name;
        music.artist = "Artist";
        music.filePath = file.getPath();
        return music;
    }

    /**
     * Runs the main looper, its clock in step with the real one, until the condition holds; the
     * play threads run on their own.
     */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
