// Stand-in for the mobile ads SDK's banner size: the given width in dp, and a plain banner height
// of 50 dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int widthDp;
    final int heightDp;

    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // The height is fixed at 50 dp here; the SDK's adaptive size varies with the device.
        return new AdSize(widthDp, 50);
    }
}
