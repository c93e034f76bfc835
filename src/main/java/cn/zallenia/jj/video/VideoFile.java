/*
 * Opens one local video file and answers questions about it: duration, size, width, height,
 * rotation, format, frame rate and frames as bitmaps. The constructor opens a
 * MediaMetadataRetriever that every metadata and frame method afterwards relies on, and reads the
 * duration once. Frame rate is measured separately with a MediaExtractor from the first sample
 * timestamps. release should be called when the object is no longer needed.
 */
package cn.zallenia.jj.video;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.zallenia.jj.util.LogUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoFile {
    private String path;
    private MediaMetadataRetriever retriever;
    private long duration = 0;

    /**
     * Fails with RuntimeException on an empty path, a missing file, or any error while opening the
     * retriever or parsing the duration.
     */
    public VideoFile(String path) {
        if (TextUtils.isEmpty(path)) throw new RuntimeException("path must be not null !");

        File file = new File(path);
        if (!file.exists()) throw new RuntimeException("path file   not exists !");

        this.path = path;

        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
            String time = getDurationText();
            // Duration in milliseconds as the retriever reports it, or 0 when that metadata is
            // empty.
            duration = !TextUtils.isEmpty(time) ? Long.valueOf(time) : 0;
            return;
        } catch (Exception e) {
            release();
        }
        // Reached only when the try block failed; the retriever has already been released.
        throw new RuntimeException("file  setDataSource Error !");
    }

    public int getVideoWidth() {
        String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        return !TextUtils.isEmpty(widthString) ? Integer.valueOf(widthString) : -1;
    }

    public long getFileSize() {
        return new File(path).length();
    }

    public int getVideoHeight() {
        String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        return !TextUtils.isEmpty(heightString) ? Integer.valueOf(heightString) : -1;
    }

    public float getFrameRate() {
        return !TextUtils.isEmpty(path) ? (float) computeFrameRate() : 0;
    }

    public Bitmap getFrame() {
        return retriever.getFrameAtTime();
    }

    /**
     * Tries timeInMs, then every following second before the duration, until a frame comes back.
     * Returns null if none is found or timeInMs is at or past the duration.
     */
    public Bitmap getFrameAtTime(long timeInMs) {

        Bitmap bitmap = null;
        for (long i = timeInMs; i < duration; i += 1000)
        {
            bitmap = retriever.getFrameAtTime(i * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if(bitmap != null)
                break;
        }
        return bitmap;
    }

    /**
     * The frame may be null when getFrameAtTime finds nothing; that value is passed on to
     * ImageSaver.saveThumbnail as is.
     */
    public String saveFrame(String dir, long timeInMs) {
        Bitmap bitmap = getFrameAtTime(timeInMs);
        return ImageSaver.saveThumbnail(bitmap, dir);
    }

    public String getDurationText() {
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /**
     * The rotation metadata key needs API 17, so older devices always get 0.
     */
    public int getRotation() {
        int rotationDegrees = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            String rotationDegreesString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            rotationDegrees = TextUtils.isEmpty(rotationDegreesString) ? 0 : Integer.valueOf(rotationDegreesString);
        }
        return rotationDegrees;
    }

    /**
     * Maps the container MIME type by substring: "mp4" gives MP4, "quicktime" gives MOV, anything
     * else or empty gives the Chinese label for unknown format.
     */
    public String getFormat() {
        String formatString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        String format = "未知格式";
        if (!TextUtils.isEmpty(formatString)) {
            if (formatString.contains("mp4")) {
                format = "MP4";
            } else if (formatString.contains("quicktime")) {
                format = "MOV";
            }
        }
        return format;
    }

    /**
     * A failure from MediaMetadataRetriever.release is rethrown unchecked, so callers see it as a
     * RuntimeException.
     */
    public void release() {
        try {
            if (retriever != null) retriever.release();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the first three sample timestamps of the video track, two frame intervals, and returns
     * the frames per second, rounded. Returns 0 when fewer than three are read or they span no
     * time. Example: samples at 0, 33333 and 66666 µs give 2 * 1000000 / 66666 = 30.
     */
    public long computeFrameRate() {
        ArrayList<Long> timeList = new ArrayList<Long>();
        MediaExtractor videoExtractor = null;
        long frameRate = 0;
        try {
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(path);

            // findVideoTrack already selects the track; the selectTrack call below selects the
            // same index again.
            int videoTrackIndex = findVideoTrack(videoExtractor);

            // This exception is caught by the catch below and only logged, so a file without a
            // video track yields 0.
            if (videoTrackIndex < 0) {
                throw new RuntimeException(
                        "VideoFile_retriveFrameInfo No video track found in " + path);
            }
            videoExtractor.selectTrack(videoTrackIndex);
            boolean started = false;
            long start = 0;
            while (true) {
                long sampleTime = videoExtractor.getSampleTime();
                int flags = videoExtractor.getSampleFlags();
                // A negative sample time means no more samples, so reading stops with whatever has
                // been collected.
                if (sampleTime < 0) {
                    break;
                }
                if (!started) {
                    started = true;
                    start = sampleTime;
                }
                // Timestamps are stored relative to the first sample, so the first entry is always
                // 0 and the third is the span of two intervals.
                sampleTime = sampleTime - start;
                timeList.add(sampleTime);
                if (!videoExtractor.advance()) {
                    break;
                }
                // Checked after advance, so the loop stops once three timestamps are stored, or
                // earlier if advance reports no next sample.
                if (timeList.size()==3) {
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("获取帧率", "获取帧率报错：e:" + e.getMessage());
        } finally {
            if (videoExtractor != null) {
                try {
                    videoExtractor.release();
                } catch (Exception e) {
                    Log.w("获取帧率", "VideoFile_retriveFrameInfo.release error:", e);
                }
            }
            // Computed in finally, so three timestamps read before an exception still give a rate.
            if (timeList.size() >= 3 && timeList.get(2) > 0) {
                frameRate = Math.round(2 * 1000000.0 / timeList.get(2));
            }
        }
        LogUtils.logEvent("", "帧率pp=" + frameRate);
        return frameRate;

    }

    /**
     * Returns the first track whose MIME type starts with "video/", already selected on the
     * extractor, or -1 when there is none.
     */
    private int findVideoTrack(MediaExtractor extractor) {
        int nTracks = extractor.getTrackCount();
        for (int i = 0; i < nTracks; i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                extractor.selectTrack(i);
                return i;
            }
        }

        return -1;
    }
}
