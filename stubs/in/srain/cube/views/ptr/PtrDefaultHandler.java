package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Stand-in for ultra-ptr's load-more fork (not served): the default pull-down check.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    /** True when the content cannot scroll further up, so a pull down may refresh. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        // Unlike ultra-ptr's, no default checkCanDoRefresh uses this.
        return !content.canScrollVertically(-1);
    }
}
