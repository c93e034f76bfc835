/*
 * Resizes bitmaps with Bitmap.createScaledBitmap; the filter flag is true, so scaling smooths
 * pixels instead of taking the nearest one.
 */
package cn.zallenia.jj.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the timeline drawings.
 */
public class BitmapUtils {

    /**
     * A copy of the bitmap scaled to width x height px.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
