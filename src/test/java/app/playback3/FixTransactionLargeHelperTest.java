package app.playback3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The app keeps saved screen state in memory: only its key goes into the Bundle, and a recreated screen gets it back. */
@RunWith(RobolectricTestRunner.class)
public class FixTransactionLargeHelperTest {

    @Test
    public void savedStateLeavesOnlyItsKeyAndComesBackOnRecreate() {
        Bundle out = new Bundle();
        Robolectric.buildActivity(Activity.class).setup().saveInstanceState(out);
        assertEquals(Collections.singleton("FixTransactionLargeHelper_activity_key"), out.keySet());

        Robolectric.buildActivity(Activity.class).create(out);
        assertTrue(out.keySet().toString(), out.containsKey("android:viewHierarchyState"));
    }
}
