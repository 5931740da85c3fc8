package com.zennerix.contactstosimcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The ad banner. A class of its own: each started activity keeps its refresh timer until it is
 * destroyed, and the timers left by other tests would change the shared request interval (surefire
 * forks a JVM per test class).
 */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    @Test
    public void adBannerStandsOnTopAndIsLoadedAgain() throws Exception {
        ActivityController<contactstosimcard> controller = Robolectric.buildActivity(contactstosimcard.class).create();
        // The stand-in's load reports that no ad came: the next try is a minute away.
        assertEquals(1, contactstosimcard.ADS_REQUEST_INTERVAL);
        contactstosimcard app = controller.start().postCreate(null).resume().visible().get();
        assertTrue(((ViewGroup) app.findViewById(R.id.mainlayout)).getChildAt(0) instanceof AdView);
        // The timer's first tick, a second after the start, loads again.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, contactstosimcard.ADS_REQUEST_INTERVAL);
    }

    @Test
    public void adRefreshStopsWhenTheScreenIsDestroyed() throws Exception {
        Robolectric.buildActivity(contactstosimcard.class).create().destroy();
        // A timer left running would count the minute to the next load down at its first tick.
        Thread.sleep(1500);
        assertEquals(1, contactstosimcard.ADS_REQUEST_INTERVAL);
    }
}
