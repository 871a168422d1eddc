package testsupport;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shows one page of the app in a plain activity with the app's theme, as the main screen's host would. */
public final class FragmentHost {

    private FragmentHost() {
    }

    public static FragmentActivity show(Fragment page) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        activity.setTheme(cn.zenrevik.kwmusiccar.R.style.AppTheme);
        controller.setup();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        return activity;
    }
}
