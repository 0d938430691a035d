// Stand-in for the ad SDK's rewarded-video ad (shrunk name com.google.android.gms.ads.reward.b).
// No ad service is reached: a load finishes on the main thread, and showing a loaded ad plays
// through at once and gives the reward that the ad unit is set up to give.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.c_2;

public class b {

    /** The coins that the rewarded ad unit gives. */
    public static final int UNIT_REWARD = 10;

    private c listener;
    private boolean loading;
    private boolean loaded;

    public void a(c listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded and ready to show. */
    public boolean a() {
        return loaded;
    }

    /** Loads an ad of the unit. */
    public void a(String adUnitId, c_2 request) {
        if (loading || loaded) {
            return;
        }
        loading = true;
        // Always succeeds, unlike the real SDK, which may report a failed load.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    /** Shows the loaded ad. */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            // Runs at once here; a real ad calls these as the user watches.
            listener.b();
            listener.c();
            listener.f();
            listener.a(new a(UNIT_REWARD));
            listener.d();
        }
    }
}
