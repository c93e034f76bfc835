package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

import com.google.android.exoplayer2.C;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * The two helpers VideoPlayer2 calls.
 */
public final class Util {

    private Util() {
    }

    /** The application name with the Android version, e.g. "App (Android 7.1)". */
    public static String getUserAgent(Context context, String applicationName) {
        // ExoPlayer's also adds the app and library versions.
        return applicationName + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /** By the file name's extension; null or any other name is TYPE_OTHER. */
    public static int inferContentType(String fileName) {
        // Null gives TYPE_OTHER here, where ExoPlayer's throws.
        String name = fileName == null ? "" : fileName.toLowerCase();
        if (name.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (name.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (name.endsWith(".ism") || name.endsWith(".isml")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }
}
