package app.presenter;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.callback2.ActionCallback;
import app.model2.PlayQueue;

import cn.zenrevik.kwmusiccar.ui.MainActivity;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/** Cloud drive (job 37): a guest's cloud drive page is closed; a logged-in user's lists the server's songs. */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class CloudDriverPresenterTest {

    @Test
    public void guestCloudDriveIsDismissed() {
        List<Object[]> calls = new ArrayList<>();
        CloudDriverPresenter presenter = new CloudDriverPresenter();
        presenter.attachView(page(calls));

        presenter.loadCloudDrivers(true);

        assertEquals(1, calls.size());
        assertEquals("onDismiss", calls.get(0)[0]);
    }

    @Test
    public void loggedInUsersCloudDriveListsTheServersSongs() throws Exception {
        ContentServer.answering("/api/bd/cloud/list", "{\"code\":200,\"data\":{\"totalCount\":2,\"musicList\":["
                + "{\"mid\":\"71\",\"songname\":\"Cloud One\",\"artist\":\"A\",\"sign\":\"11.12\"},"
                + "{\"mid\":\"72\",\"songname\":\"Cloud Two\",\"artist\":\"B\",\"sign\":\"13.14\"}]}}");
        MainActivity main = MainScreen.start();
        Login.throughQrPage(main, 3001, "sid42");
        List<Object[]> calls = new ArrayList<>();
        CloudDriverPresenter presenter = new CloudDriverPresenter();
        presenter.attachView(page(calls));

        presenter.loadCloudDrivers(true);
        ContentServer.await(() -> !calls.isEmpty());

        assertEquals("onAction", calls.get(0)[0]);
        PlayQueue queue = (PlayQueue) calls.get(0)[1];
        assertEquals(2, queue.getMusicList().size());
        assertEquals("Cloud One", queue.getMusicList().get(0).name);
        assertEquals("Cloud Two", queue.getMusicList().get(1).name);
        JSONObject asked = ContentServer.fields("/api/bd/cloud/list");
        assertEquals("3001", asked.getString("uid"));
        assertEquals("sid42", asked.getString("sid"));
    }

    /** The page's callback: each call's name and argument. */
    private static ActionCallback page(List<Object[]> calls) {
        return (ActionCallback) Proxy.newProxyInstance(ActionCallback.class.getClassLoader(),
                new Class<?>[] {ActionCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onAction") || method.getName().equals("onDismiss")) {
                        calls.add(new Object[] {method.getName(), args == null ? null : args[0]});
                    }
                    return null;
                });
    }
}
