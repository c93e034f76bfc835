/*
 * ExoPlayer has no such public class; its MP4 extractor parses tracks and samples, whereas here
 * only the mvhd duration is read and nothing is decoded.
 */
package com.google.android.exoplayer2;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * Reads a media's duration from its MP4/MOV header: the movie header box (moov/mvhd) gives a
 * timescale (units per second) and a duration in those units. The file is streamed from the start,
 * skipping the other boxes, until mvhd is found, so a file with moov at its end is read whole.
 */
final class MediaDuration {
    private static final int MOOV = 0x6d6f6f76;
    private static final int MVHD = 0x6d766864;

    private MediaDuration() {
    }

    /** From an http(s) URL, a file: URI or a plain path. Blocks: call off the main thread. */
    static long readMs(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
                }
                return readMs(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        }
        return readMs(new FileInputStream(uri.getPath() != null ? uri.getPath() : uri.toString()));
    }

    private static long readMs(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
        try {
            while (true) {
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                long headerSize = 8;
                if (size == 1) {
                    size = in.readLong();
                    headerSize = 16;
                }
                if (type == MOOV) {
                    // Step into moov: the next box read is its first child.
                    continue;
                }
                if (type == MVHD) {
                    int version = in.readUnsignedByte();
                    skip(in, 3);
                    long timescale;
                    long duration;
                    if (version == 1) {
                        skip(in, 16);
                        timescale = in.readInt() & 0xffffffffL;
                        duration = in.readLong();
                    } else {
                        skip(in, 8);
                        timescale = in.readInt() & 0xffffffffL;
                        duration = in.readInt() & 0xffffffffL;
                    }
                    if (timescale == 0) {
                        throw new IOException("mvhd without a timescale");
                    }
                    return duration * 1000 / timescale;
                }
                if (size == 0) {
                    break;
                }
                skip(in, size - headerSize);
            }
        } catch (EOFException e) {
            // falls through: no movie header before the end
        } finally {
            in.close();
        }
        throw new IOException("no MP4/MOV movie header (moov/mvhd)");
    }

    private static void skip(DataInputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
