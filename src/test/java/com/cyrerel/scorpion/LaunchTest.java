/*
 * Drives the activity's lifecycle by hand to check the first screen. Play is hidden right after
 * creation. It appears with the title and Info once the main looper runs the start-up callbacks
 * that creation queued. By then a banner lies along the root layout's bottom edge and an
 * interstitial has loaded.
 */
package com.cyrerel.scorpion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import app.Ids;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void menuShowsAfterConsentWithBannerAndInterstitial() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity a = controller.get();
        controller.create();
        // Right after onCreate, before any queued work runs, Play is still hidden.
        assertEquals(View.GONE, a.findViewById(Ids.playButton).getVisibility());
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(Ids.titleImage).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(Ids.playButton).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(Ids.infoButton).getVisibility());
        RelativeLayout root = a.findViewById(Ids.root);
        // The banner is added last, so it is the root's final child, and it must sit flush with
        // the root's bottom and have a real height.
        View banner = root.getChildAt(root.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertTrue(banner.getBottom() == root.getHeight() && banner.getHeight() > 0);
        assertNotNull(a.interstitialAd);
    }
}
