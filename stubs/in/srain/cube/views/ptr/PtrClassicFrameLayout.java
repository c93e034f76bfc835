package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for ultra-ptr's load-more fork (not served): the frame with the classic header. This
 * stand-in shows no header, so it has no "last updated" time to key.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ignored here; ultra-ptr's classic header stores its last-update time under it.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
    }
}
