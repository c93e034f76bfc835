/*
 * Tells whether a RecyclerView can scroll no further up or down; content that fits reports both.
 */
package cn.zallenia.jj.util;

import android.support.v7.widget.RecyclerView;

public class RecyclerViewUtils {
    public static boolean isAtTop(RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(-1);
    }

    public static boolean isAtBottom(RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(1);
    }
}
