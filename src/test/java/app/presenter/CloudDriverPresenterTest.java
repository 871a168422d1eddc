package app.presenter;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.lang.ref.Reference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.callback2.ActionCallback;
import app.navigation.NavControllerProxy;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.CloudDriverFragment;
import testsupport.ContentServer;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;

/** Cloud drive: a guest's cloud drive page is closed; a logged-in user's page lists the server's songs and the drive's capacity. */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class CloudDriverPresenterTest {

    @Test
    public void guestCloudDriveIsDismissed() {
        List<Object[]> calls = new ArrayList<>();
        CloudDriverPresenter presenter = new CloudDriverPresenter();
        // The presenter holds its page weakly; the test keeps it.
        ActionCallback page = page(calls);
        presenter.attachView(page);

        presenter.loadCloudDrivers(true);

        assertEquals(1, calls.size());
        assertEquals("onDismiss", calls.get(0)[0]);
        Reference.reachabilityFence(page);
    }

    @Test
    public void loggedInUsersCloudDriveListsTheServersSongs() throws Exception {
        ContentServer.answering("/api/bd/cloud/list", "{\"code\":200,\"data\":{\"total\":5368709120,\"use\":1073741824,"
                + "\"totalCount\":2,\"musicList\":["
                + "{\"mid\":\"71\",\"songname\":\"Cloud One\",\"artist\":\"A\",\"sign\":\"11.12\"},"
                + "{\"mid\":\"72\",\"songname\":\"Cloud Two\",\"artist\":\"B\",\"sign\":\"13.14\"}]}}");
        MainActivity main = MainScreen.start();
        Login.throughQrPage(main, 3001, "sid42");

        // The Mine tab's cloud drive entry (the tab's bodies are the protector's native code).
        NavControllerProxy.navigateTo(CloudDriverFragment.class, null);
        MainScreen.idle(1);
        CloudDriverFragment page = (CloudDriverFragment) NavControllerProxy.INSTANCE.getTopFragment();
        ContentServer.await(() -> page.getListAdapter().getItemCount() == 2);

        assertEquals("Cloud One", page.getListAdapter().getItem(0).name);
        assertEquals("Cloud Two", page.getListAdapter().getItem(1).name);
        assertEquals("云盘容量：1.00G/5G", ((TextView) page.getView().findViewById(R.id.tv_capacity)).getText().toString());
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
