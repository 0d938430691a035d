// Stand-in for the ad SDK's rewarded-video listener (shrunk name com.google.android.gms.ads.reward.c).
package com.google.android.gms.ads.reward;

public interface c {

    /** An ad loaded. */
    void a();

    /** An ad failed to load, with the error code. */
    void a(int errorCode);

    /** The user earned the reward. */
    void a(a reward);

    /** The ad opened. */
    void b();

    /** The video started. */
    void c();

    /** The ad closed. */
    void d();

    /** The user left the app from the ad. */
    void e();

    /** The video played to its end. */
    void f();
}
