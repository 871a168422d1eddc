package app.presenter;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.callback2.ActionCallback;

import testsupport.FreshAppRunner;

/** Cloud drive (job 37): the cloud drive page of a guest is closed, nothing is loaded. */
@RunWith(FreshAppRunner.class)
public class CloudDriverPresenterTest {

    @Test
    public void guestCloudDriveIsDismissed() {
        List<String> calls = new ArrayList<>();
        ActionCallback page = (ActionCallback) Proxy.newProxyInstance(ActionCallback.class.getClassLoader(),
                new Class<?>[] {ActionCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        CloudDriverPresenter presenter = new CloudDriverPresenter();
        presenter.attachView(page);

        presenter.loadCloudDrivers(true);

        assertEquals(List.of("onDismiss"), calls);
    }
}
