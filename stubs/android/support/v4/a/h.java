// Stand-in for the support library's Fragment (shrunk name android.support.v4.a.h), which no
// registry serves: it holds its arguments, tag and activity, and makes its view when shown.
package android.support.v4.a;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.c;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class h {

    private Bundle arguments;
    private String tag;
    private c activity;

    /** Makes the fragment's view; a fragment without one returns null. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Sets the arguments. */
    public void b(Bundle args) {
        arguments = args;
    }

    /** The tag given when the fragment was shown. */
    public final String c() {
        return tag;
    }

    /** The arguments. */
    public final Bundle d() {
        return arguments;
    }

    /** The activity showing the fragment. */
    public final c f() {
        return activity;
    }

    /** The activity's resources. */
    public final Resources g() {
        // In this stub, calling this before attach throws NullPointerException, whereas the
        // library's Fragment.getResources throws IllegalStateException when not attached.
        return activity.getResources();
    }

    void attach(c activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }
}
