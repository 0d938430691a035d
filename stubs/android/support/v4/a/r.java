// Stand-in for the support library's fragment transaction (shrunk name android.support.v4.a.r),
// which no registry serves: it replaces the fragment shown in a container, keeping no back stack.
package android.support.v4.a;

import android.support.v7.app.c;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

public class r {

    private final c activity;
    private final m manager;
    private int enterAnimation;
    private int containerViewId;
    private h fragment;
    private String tag;

    r(c activity, m manager) {
        this.activity = activity;
        this.manager = manager;
    }

    /** Sets the view animations of the fragment coming in and of the one leaving (which goes at once). */
    public r a(int enter, int exit) {
        enterAnimation = enter;
        return this;
    }

    /** Puts the fragment into the container, in place of the one shown there. */
    public r a(int containerViewId, h fragment, String tag) {
        this.containerViewId = containerViewId;
        this.fragment = fragment;
        this.tag = tag;
        return this;
    }

    /** Adds nothing to a back stack: the replaced fragment is dropped. */
    public r a() {
        return this;
    }

    /** Commits: the fragment's view takes the container's place and the enter animation plays. */
    public void c() {
        ViewGroup container = activity.findViewById(containerViewId);
        fragment.attach(activity, tag);
        View view = fragment.a(LayoutInflater.from(activity), container, null);
        container.removeAllViews();
        manager.show(containerViewId, fragment);
        if (view != null) {
            container.addView(view);
            if (enterAnimation != 0) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, enterAnimation));
            }
        }
    }
}
