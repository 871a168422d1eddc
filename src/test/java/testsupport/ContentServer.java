package testsupport;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.prefs.MultiProcessPrefs;
import app.prefs.PreferenceStore;
import cn.zenrevik.application.App;
import app.task.PathManager;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.base.util.HostResolver;
import cn.zenrevik.base.util.KuwoHost;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A local stand-in for the content servers: the app's own host override ("test_host") points the
 * given hosts at a MockWebServer on this machine, as a tester's host setting would after a restart.
 */
public final class ContentServer {

    private ContentServer() {
    }

    public static MockWebServer start(KuwoHost.Host... hosts) throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        String address = server.getHostName() + ":" + server.getPort();
        Map<String, String> map = new HashMap<>();
        for (KuwoHost.Host host : hosts) {
            map.put(host.a(), address);
            map.put(host.b(), address);
        }
        MultiProcessPrefs.setStringValue("appconfig", "test_host", new JSONObject(map).toString(), true);
        // The local server speaks plain http: the app's https switch is turned off.
        PreferenceStore.putInt(App.getInstance(), "key_use_https_v2", 0);
        // The override is read once a process; a new server stands for a restart.
        Field loaded = HostResolver.class.getDeclaredField("hostMapLoaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        return server;
    }

    /**
     * Answers each request whose path holds one of the keys with the response after it (pairs of
     * path part, MockResponse); others get 404. Requests may come in any order.
     */
    public static void serve(MockWebServer server, Object... pathsAndAnswers) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (int i = 0; i + 1 < pathsAndAnswers.length; i += 2) {
                    if (request.getPath().contains((String) pathsAndAnswers[i])) {
                        return (MockResponse) pathsAndAnswers[i + 1];
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    /** An answer the server sends as plain JSON. */
    public static MockResponse plain(String json) {
        return new MockResponse().setBody(json);
    }

    /**
     * The content server's answer to the app: the JSON encrypted with the app's AES under the key
     * its parsers decrypt with (CryptJsonParser), Base64 and URL-encoded.
     */
    public static MockResponse answer(String json) throws Exception {
        String cipher = AESUtil.encrypt(json, PathManager.getRootDir());
        return new MockResponse().setBody(URLEncoder.encode(cipher, "UTF-8"));
    }
}
