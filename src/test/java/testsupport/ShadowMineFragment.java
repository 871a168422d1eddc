package testsupport;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;

/**
 * MineFragment's lifecycle bodies are the app protector's native code, which has no JVM build.
 * For tests that only pass the Mine tab (it is built beside the home tab), they do no more than
 * the fragment contract asks: report the super call. The page itself shows nothing.
 * Use with @Config(instrumentedPackages = MINE, shadows = ShadowMineFragment.class).
 */
@Implements(value = MineFragment.class, isInAndroidSdk = false)
public class ShadowMineFragment {
    public static final String MINE = "cn.zenrevik.kwmusiccar.ui.fragment.MineFragment";

    @RealObject
    private Fragment fragment;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        ReflectionHelpers.setField(Fragment.class, fragment, "mCalled", true);
    }

    @Implementation
    protected void onDestroyView() {
        ReflectionHelpers.setField(Fragment.class, fragment, "mCalled", true);
    }
}
