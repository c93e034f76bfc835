package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Stand-in for ultra-ptr's load-more fork (not served): a PtrHandler that is also asked before a
 * load-more (pull up at the end) and told when one begins.
 */
public interface PtrHandler2 extends PtrHandler {

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
