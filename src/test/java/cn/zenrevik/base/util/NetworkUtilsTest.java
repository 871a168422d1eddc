package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyPlayerListener;
import appstate.AppForegroundState;

/** Network state: once the kit enables the network, each change reaches the app slot and the screens' flag. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private final List<String> heard = new ArrayList<>();

    @Test
    public void connectivityChangesReachTheAppSlotUntilRelease() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, new EmptyPlayerListener() {
            @Override
            public void updateState(boolean available, boolean wifi) {
                heard.add(available + "/" + wifi);
            }
        });

        NetworkUtils.setEnabled(true);
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        Network network = cm.getActiveNetwork();

        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(network, wifi);
        callback.onCapabilitiesChanged(network, wifi);
        awaitHeard(1);
        assertEquals("true/true", heard.get(0));

        shadowOf(cm).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance());
        shadowOf(cm).setActiveNetworkInfo(null);
        callback.onLost(network);
        awaitHeard(2);
        assertEquals("false/false", heard.get(1));
        // The screens' flag follows one second after the last change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Boolean.FALSE, AppForegroundState.INSTANCE.getForegroundLiveData().getValue());

        NetworkUtils.release();
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    /** The state is read off the main thread and handed back to it. */
    private void awaitHeard(int count) throws InterruptedException {
        for (int i = 0; i < 300 && heard.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        assertEquals(heard.toString(), count, heard.size());
    }
}
