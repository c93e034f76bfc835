/*
 * Static helpers that read the size of a Picasso instance's memory cache and empty it.
 */
package com.squareup.picasso;

/**
 * The app's own helper, placed in Picasso's package to reach its package-private memory cache.
 */
public class PicassoTools {

    /** Bytes held by the memory cache. */
    public static int cacheSize(Picasso picasso) {
        return picasso.cache.size();
    }

    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
