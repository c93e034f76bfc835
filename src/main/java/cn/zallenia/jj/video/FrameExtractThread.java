/*
 * Runs one FrameExtractor job on its own thread. It captures frameCount frames between two
 * positions of a video into saveDir and posts each result to the given Handler. cancel can be
 * called from another thread to stop the job between frames.
 */
package cn.zallenia.jj.video;

import android.os.Handler;

public class FrameExtractThread extends Thread {
    private FrameExtractor extractor;
    private String videoPath;
    private String saveDir;
    private long startPosition;
    private long endPosition;
    private int frameCount;

    public FrameExtractThread(int width, int height, Handler handler, String videoPath, String saveDir,
                              long startPosition, long endPosition, int frameCount) {
        this.videoPath = videoPath;
        this.saveDir = saveDir;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.frameCount = frameCount;
        extractor = new FrameExtractor(width, height, handler);
    }

    @Override
    public void run() {
        super.run();
        extractor.extractFrames(videoPath, saveDir, startPosition, endPosition, frameCount);
    }

    /**
     * Sets the extractor's cancelled flag; a frame already being captured still finishes and is
     * posted.
     */
    public void cancel() {
        if (extractor != null) {
            extractor.cancel();
        }
    }
}
