// Stand-in for the ad SDK's ad request (shrunk name com.google.android.gms.ads.c_2) and its builder.
package com.google.android.gms.ads;

public class c_2 {

    private final String requestAgent;

    private c_2(String requestAgent) {
        this.requestAgent = requestAgent;
    }

    public static class a {

        private String requestAgent;

        /** Sets the request agent. */
        public a c(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        /** Builds the request. */
        public c_2 a() {
            return new c_2(requestAgent);
        }
    }
}
