package cn.zenrevik.ixrovik.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.navigation.NavControllerProxy;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.ContentServer;
import testsupport.FragmentHost;
import testsupport.FreshAppRunner;
import testsupport.Login;
import testsupport.MainScreen;
import testsupport.ShadowMineFragment;
import testsupport.Views;

/**
 * The audiobook page's controls, on the car's 1280x720 screen and in portrait:
 * the subscribe button, the VIP entry of a VIP book and the chart row show on the screen; the
 * subscribe button asks a guest to log in and sends a logged-in user's subscription to the server,
 * the VIP entry opens the VIP pay page, and the chart row opens the book's chart.
 */
@RunWith(FreshAppRunner.class)
@Config(instrumentedPackages = ShadowMineFragment.MINE, shadows = ShadowMineFragment.class)
public class AudiobookAlbumControlsTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void carScreen() throws Exception {
        controlsShowAndWork();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port")
    public void portraitScreen() throws Exception {
        controlsShowAndWork();
    }

    private void controlsShowAndWork() throws Exception {
        // The book stands first in a chart (its rank data, JSON in strings at each level), and is
        // a VIP book (policy 4) of a build whose super VIP switch is on.
        JSONObject rank = new JSONObject().put("info", "No. 1 this week").put("rank", 31).put("id", 311);
        String album = new JSONObject().put("name", "Water Margin").put("desc", "A classic").put("mcnum", 2)
                .put("rank_data", new JSONObject().put("data", new JSONObject().put("8802", rank.toString()).toString()).toString())
                .toString();
        List<String> asked = new CopyOnWriteArrayList<>();
        String[][] answers = {
                {"/openapi/v1/car/lazy/pay/switch?", null},
                {"type=get_album_info", album},
                {"op=policy", "{\"result\":\"ok\",\"albums\":[{\"albumid\":8802,\"name\":\"Water Margin\",\"albumPayRules\":[{\"policy\":4}]}]}"},
                {"type=get_musiclist_by_albumid", "{\"total\":2,\"child\":["
                        + "{\"rid\":70001,\"name\":\"Oath in the Peach Garden\",\"track\":1,\"albumid\":8802,\"duration\":600},"
                        + "{\"rid\":70002,\"name\":\"Three Visits\",\"track\":2,\"albumid\":8802,\"duration\":610}]}"},
                {"/api/collect/status", "{\"code\":-2}"},
                {"type=click_like", "{\"result\":\"ok\",\"like_num\":\"1\"}"}};
        ContentServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath());
                if (request.getPath().startsWith(answers[0][0])) {
                    return ContentServer.answer("{\"code\":200,\"data\":{\"payVipSuperSwitch\":1}}");
                }
                for (String[] answer : answers) {
                    if (request.getPath().contains(answer[0])) {
                        return ContentServer.plain(answer[1]);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        MainActivity main = MainScreen.start();
        DeeplinkUtils.dispatchScheme(Uri.parse("kwapp://open?t=2004&id=8802"));
        MainScreen.idle(2);
        Fragment top = NavControllerProxy.INSTANCE.getTopFragment();
        assertTrue(String.valueOf(top), top instanceof IxroVikAlbumDetailFragment);
        View page = top.requireView();
        assertTrue(FragmentHost.await(() -> Views.list(page, list -> list.getId() == R.id.chapter_list
                && !Views.laidOutRows(list).isEmpty()) != null));

        // A guest's tap asks to log in.
        View subscribe = page.findViewById(R.id.subscribe_button);
        assertTrue(Views.laidOut(subscribe) && Views.draws(subscribe));
        subscribe.performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login != null && login.isShowing());
        login.dismiss();

        // Logged in, the page learns the book isn't subscribed, and a tap subscribes it.
        Login.throughQrPage(main, 3001, "sid42");
        assertTrue(FragmentHost.await(() -> asked.stream().anyMatch(p -> p.startsWith("/api/collect/status") && p.contains("sourceId=8802"))));
        MainScreen.idle(1);
        subscribe.performClick();
        assertTrue(asked.toString(), FragmentHost.await(() -> asked.stream()
                .anyMatch(p -> p.contains("type=click_like") && p.contains("&uid=3001&") && p.endsWith("&sid=8802"))));

        // The VIP book's entry opens the super VIP pay page.
        View vip = page.findViewById(R.id.back_image);
        assertTrue(Views.laidOut(vip) && Views.draws(vip));
        vip.performClick();
        MainScreen.idle(1);
        Intent pay = shadowOf(main).getNextStartedActivity();
        while (pay != null && !pay.getComponent().getClassName().endsWith("WebPayActivity")) {
            pay = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(pay);
        assertTrue(pay.getStringExtra("key_url"), pay.getStringExtra("key_url").endsWith("fromsrc=svipcontent_vipaudiobook_play"));

        // The chart row opens the book's chart.
        View chart = page.findViewById(R.id.rank_layout);
        assertTrue(Views.laidOut(chart) && Views.draws(chart));
        chart.performClick();
        MainScreen.idle(2);
        assertTrue(String.valueOf(NavControllerProxy.INSTANCE.getTopFragment()),
                NavControllerProxy.INSTANCE.getTopFragment() instanceof TSRankFragment);
    }
}
