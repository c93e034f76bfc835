package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Stand-in for ultra-ptr's load-more fork (not served): the default pull-up check.
 */
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

    /** True when the content cannot scroll further down, so a pull up may load more. */
    public static boolean checkContentCanBePulledUp(PtrFrameLayout frame, View content, View footer) {
        return !content.canScrollVertically(1);
    }
}
