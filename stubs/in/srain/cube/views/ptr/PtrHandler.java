package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Stand-in for ultra-ptr's load-more fork (in.srain.cube.views.ptr, not served): what a
 * PtrFrameLayout asks before a refresh and tells when one begins.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
