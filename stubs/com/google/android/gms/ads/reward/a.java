// Stand-in for the ad SDK's reward item (shrunk name com.google.android.gms.ads.reward.a).
package com.google.android.gms.ads.reward;

public class a {

    private final int amount;

    a(int amount) {
        this.amount = amount;
    }

    /** The amount rewarded. */
    public int b() {
        return amount;
    }
}
