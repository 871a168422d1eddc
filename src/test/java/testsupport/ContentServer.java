package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;

import app.config2.PreferenceStore;
import app.prefs.MultiProcessPrefs;
import app.task.PathManager;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.KuwoUrl;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.base.util.HostResolver;
import cn.zenrevik.base.util.KuwoHost;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A local stand-in for the content servers: the hosts of KuwoHost are pointed at a mock web server
 * on this machine through the app's own "test_host" setting, as the back door writes it.
 */
public final class ContentServer {
    private static MockWebServer server;
    private static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    private ContentServer() {
    }

    /** Starts the server with one answer per request path; other paths get 404. */
    public static MockWebServer answering(Map<String, MockResponse> answers) throws Exception {
        return start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
                return answer == null ? new MockResponse().setResponseCode(404) : answer;
            }
        });
    }

    /** Starts the server with a single (encrypted) content answer for the path. */
    public static MockWebServer answering(String path, String json) throws Exception {
        return answering(Collections.singletonMap(path, answer(json)));
    }

    /** Starts the server (once per JVM), hands it the dispatcher and points every host at it. */
    public static MockWebServer start(Dispatcher dispatcher) throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.start();
        }
        server.setDispatcher(dispatcher);
        requests.clear();
        point(server, KuwoHost.Host.values());
        return server;
    }

    /** Starts a server of the test's own (answers set with serve) and points the hosts at it. */
    public static MockWebServer start(KuwoHost.Host... hosts) throws Exception {
        MockWebServer own = new MockWebServer();
        own.start();
        point(own, hosts);
        return own;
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

    private static void point(MockWebServer server, KuwoHost.Host[] pointed) throws Exception {
        String address = server.getHostName() + ":" + server.getPort();
        Map<String, String> hosts = new HashMap<>();
        for (KuwoHost.Host host : pointed) {
            hosts.put(host.getReleaseHost(), address);
            hosts.put(host.getDebugHost(), address);
        }
        PreferenceStore.putString("appconfig", "test_host", new JSONObject(hosts).toString(), true);
        // The TCP fallbacks for failed requests go to the proxy hosts the settings name; point them
        // at this machine, not at the address the code gives as its default.
        MultiProcessPrefs.setStringValue("serverconfig", "kwtcp_proxy_server", "127.0.0.1", false);
        MultiProcessPrefs.setStringValue("serverconfig", "file_tcp_proxy", "127.0.0.1", false);
        PreferenceStore.putString("", "kwtcp_proxy_server", "127.0.0.1", false);
        // The ad server's host comes from the config file's "safeurl" section.
        ConfMgr.setStringValue("safeurl", "safe_mobilead_url", address, false);
        // So does the quality lookup's (mobi) host: "safe_host_url".
        ConfMgr.setStringValue("safeurl", "safe_host_url", address, false);
        // The setting is read once per start ("重启后生效"): a new start reads it again.
        Field loaded = HostResolver.class.getDeclaredField("hostMapLoaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        // The servers are asked over plain http here (the app's https setting off); the ad URL
        // table takes its scheme at its first use, so a new start takes it again.
        app.prefs.PreferenceStore.putInt(RuntimeEnvironment.getApplication(), "key_use_https_v2", 0);
        Field scheme = KuwoUrl.UrlDef.class.getDeclaredField("baseUrl");
        scheme.setAccessible(true);
        for (KuwoUrl.UrlDef url : KuwoUrl.UrlDef.values()) {
            scheme.set(url, KuwoUrl.getBaseUrl());
        }
    }

    /** The server's answer to a content request: the JSON text encrypted (first scheme) as the app reads it. */
    public static MockResponse answer(String json) {
        try {
            return new MockResponse().setBody(URLEncoder.encode(AESUtil.encrypt(json, PathManager.getRootDir()), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An answer in plain JSON (the ad server's). */
    public static MockResponse plain(String json) {
        return new MockResponse().setBody(json);
    }

    /**
     * An answer of the endpoints read with Des3Cipher (DecryptJsonParser, the vinyl parsers):
     * Triple DES under the key the parser holds (a placeholder in this tree), Base64.
     */
    public static MockResponse des3(String json, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(), 24), "DESede"));
        return new MockResponse().setBody(Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes("UTF-8"))));
    }

    /**
     * The fields the last request to the path carried (an encrypted request's "data" query value,
     * decrypted).
     */
    public static JSONObject fields(String path) throws Exception {
        RecordedRequest last = null;
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                last = request;
            }
        }
        return fields(last);
    }

    /** The fields the request carried (its encrypted "data" query value, decrypted). */
    public static JSONObject fields(RecordedRequest request) {
        try {
            return new JSONObject(AESUtil.decrypt(request.getRequestUrl().queryParameter("data"), PathManager.getRootDir()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the view or one of its descendants is a text view showing the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
