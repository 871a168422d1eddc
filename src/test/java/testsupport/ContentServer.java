package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;

import app.config2.PreferenceStore;
import app.task.PathManager;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.base.util.HostResolver;
import cn.zenrevik.base.util.KuwoHost;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A local stand-in for the content servers: every host of KuwoHost is pointed at one mock web
 * server through the app's own "test_host" setting, as the back door writes it.
 */
public final class ContentServer {
    private static MockWebServer server;

    private ContentServer() {
    }

    /**
     * Starts the server with one answer per request path (the JSON text, sent as the servers send
     * it); other paths get 404.
     */
    public static MockWebServer answering(Map<String, String> answers) throws Exception {
        return start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String json = answers.get(request.getRequestUrl().encodedPath());
                try {
                    return json == null ? new MockResponse().setResponseCode(404) : answer(json);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** Starts the server (once per JVM), hands it the dispatcher and points the hosts at it. */
    public static MockWebServer start(Dispatcher dispatcher) throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.start();
        }
        server.setDispatcher(dispatcher);
        String address = server.getHostName() + ":" + server.getPort();
        Map<String, String> hosts = new HashMap<>();
        for (KuwoHost.Host host : KuwoHost.Host.values()) {
            hosts.put(host.a(), address);
            hosts.put(host.b(), address);
        }
        PreferenceStore.putString("appconfig", "test_host", new JSONObject(hosts).toString(), true);
        // The setting is read once per start ("重启后生效"): a new start reads it again.
        Field loaded = HostResolver.class.getDeclaredField("hostMapLoaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        // The servers are asked over plain http here (the app's https setting off).
        app.prefs.PreferenceStore.putInt(RuntimeEnvironment.getApplication(), "key_use_https_v2", 0);
        return server;
    }

    /** The server's answer to a content request: the JSON text encrypted (first scheme) as the app reads it. */
    public static MockResponse answer(String json) throws Exception {
        return new MockResponse().setBody(URLEncoder.encode(AESUtil.encrypt(json, PathManager.getRootDir()), "UTF-8"));
    }

    /** The fields an encrypted content request carries (its "data" query value, decrypted). */
    public static JSONObject fields(RecordedRequest request) throws Exception {
        return new JSONObject(AESUtil.decrypt(request.getRequestUrl().queryParameter("data"), PathManager.getRootDir()));
    }

    /** Runs the main looper until the condition holds (the answers come back on the main thread). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
