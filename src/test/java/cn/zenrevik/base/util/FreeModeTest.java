package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import ads.AdManager;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity;

import testsupport.FreshAppRunner;

/** Ad-unlocked free mode: the free-mode page opens while free uses remain, and not once they are used up. */
@RunWith(FreshAppRunner.class)
public class FreeModeTest {

    @Test
    public void freeModeOpensOnlyWithUsesLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        JumpUtils.jumpToFreeMode(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(TranslucentWebPayActivity.class.getName(), page.getComponent().getClassName());
        TranslucentWebPayActivity shown = Robolectric.buildActivity(TranslucentWebPayActivity.class, page).setup().get();
        assertFalse(shown.isFinishing());

        int uses = AdManager.maxFreeCount;
        AdManager.maxFreeCount = 0;
        try {
            JumpUtils.jumpToFreeMode(activity);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            AdManager.maxFreeCount = uses;
        }
    }

    @Test
    public void guestHasNoFreeTime() {
        AdManager.getInstance().fetchFreeModeInfo(true);

        assertEquals(0L, AdManager.remainingSeconds);
        assertNotEquals(FreeModeType.OPEN, AdManager.freeModeType);
    }
}
