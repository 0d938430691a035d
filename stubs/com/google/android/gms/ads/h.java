// Stand-in for the ad SDK's entry point (shrunk name com.google.android.gms.ads.h). No ad service
// is reached.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b;

public class h {

    /** Initialises the SDK with the app's id: with no ad service, there is nothing to set up. */
    public static void a(Context context, String appId) {
    }

    /** The rewarded-video ad. */
    public static b a(Context context) {
        // Returns a new ad each call, unlike the real SDK's singleton.
        return new b();
    }
}
