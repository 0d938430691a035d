// Stand-in for the ad SDK's banner view (com.google.android.gms.ads.AdView). No ad service is
// reached: a load finishes on the main thread and tells the listener that the banner loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private a_2 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    /** Loads a banner for the request. */
    public void a(c_2 request) {
        // Always reports a loaded banner and ignores the request, unlike the real SDK, which may
        // report a failed load.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }
}
