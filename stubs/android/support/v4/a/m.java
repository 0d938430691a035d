// Stand-in for the support library's fragment manager (shrunk, in android.support.v4.a), which no
// registry serves: it keeps the fragment shown in each container of its activity.
package android.support.v4.a;

import android.support.v7.app.c;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class m {

    private final c activity;
    private final Map<Integer, h> shown = new LinkedHashMap<>();

    public m(c activity) {
        this.activity = activity;
    }

    /** Begins a transaction. */
    public r a() {
        return new r(activity, this);
    }

    /** The fragments now shown, one for each container. */
    public List<h> c() {
        return new ArrayList<>(shown.values());
    }

    void show(int containerViewId, h fragment) {
        shown.put(containerViewId, fragment);
    }
}
