// Stand-in for the ad SDK's banner listener (shrunk name com.google.android.gms.ads.a_2).
package com.google.android.gms.ads;

public abstract class a_2 {

    /** The banner loaded. */
    public void a() {
    }
}
