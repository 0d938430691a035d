// Stand-in for the ad SDK's ad request (shrunk name com.google.android.gms.ads.c_2) and its builder.
package com.google.android.gms.ads;

public class c_2 {

    public static class a {

        /** Sets the request agent: with no ad service, nothing reads it. */
        public a c(String requestAgent) {
            // Ignores the agent, unlike the real builder, which stores it.
            return this;
        }

        /** Builds the request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
