/*
 * saveThumbnail names the file and hands it to saveBitmap. saveBitmap creates the folder,
 * compresses the bitmap into a file stream and closes the stream in finally on every path. Any
 * failure comes back as null rather than as an exception.
 */
package cn.zallenia.jj.video;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes video frames to JPEG files.
 */
public class ImageSaver {

    /**
     * Saves the bitmap as dir/fileName (JPEG, quality 90), creating dir. Returns the file's path,
     * or null when there is no bitmap or the file cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null || dir == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            // The result of mkdirs is not checked; if the folder could not be made, opening the
            // file throws an IOException and the method returns null.
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when encoding fails, and that is reported as null, just like
            // an I/O error.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    // A failing close is ignored because the result, a path or null, has already
                    // been chosen.
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Saves a video thumbnail in dir under a name made from the current time. Returns its path,
     * or null when there is no bitmap or the file cannot be written.
     */
    public static String saveThumbnail(Bitmap bitmap, String dir) {
        return saveBitmap(bitmap, dir, "thumb_" + System.currentTimeMillis() + ".jpg");
    }
}
