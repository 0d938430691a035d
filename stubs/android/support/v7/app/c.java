// Stand-in for the support library's AppCompat activity (shrunk name android.support.v7.app.c),
// which no registry serves: a plain android.app.Activity that owns a fragment manager.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.a.m;

/**
 * Extends plain Activity, unlike AppCompatActivity, which extends FragmentActivity.
 */
public class c extends Activity {

    private m fragmentManager;

    /** The activity's fragment manager. */
    public m f() {
        if (fragmentManager == null) {
            fragmentManager = new m(this);
        }
        return fragmentManager;
    }
}
