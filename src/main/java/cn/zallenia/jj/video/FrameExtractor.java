/*
 * Captures evenly spaced frames from a video file, saves each as a JPEG and posts a VideoEditInfo
 * per frame to a Handler. Positions are in milliseconds and are multiplied by 1000 for
 * MediaMetadataRetriever. A volatile cancelled flag lets another thread stop the loop before its
 * next frame.
 */
package cn.zallenia.jj.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

public class FrameExtractor {
    private int width;
    private int height;
    private Handler mHandler;
    /**
     * Volatile so that cancel, called on another thread, is seen by the extraction loop.
     */
    private volatile boolean cancelled;

    public FrameExtractor(int width, int height, Handler mHandler) {
        this.mHandler = mHandler;
        this.width = width;
        this.height = height;
    }

    public void extractFrames(String video, String saveDir, long startPosition, long endPosition,int num){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(video);
        // Spacing between frames, with integer division over num - 1 gaps so the first frame lands
        // on startPosition; num must be at least 2.
        long interval = (endPosition - startPosition)/(num -1);
        for (int i = 0; i < num; i++) {
            if (cancelled) {
                break;
            }
            long frameTime = startPosition + interval * i;
            // The last frame is taken 800 ms before endPosition when the spacing exceeds one
            // second, otherwise exactly at endPosition. Example: 0–10000 with num 6 gives spacing
            // 2000, frames at 0, 2000, 4000, 6000 and 8000, and the last at 9200.
            if(i == num - 1){
                if(interval > 1000*1) {
                    sendFrame(captureFrame(retriever, endPosition - 800, saveDir), endPosition - 800);
                }else{
                    sendFrame(captureFrame(retriever, endPosition, saveDir), endPosition);
                }
            }else{
                sendFrame(captureFrame(retriever, frameTime, saveDir), frameTime);
            }
        }
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    private void sendFrame(String path, long timeInMs) {
        VideoEditInfo bean = new VideoEditInfo();
        bean.path = path;
        bean.time = timeInMs;
        // Message code 0 carries the VideoEditInfo in obj; its path is null when no frame could be
        // captured.
        Message message = mHandler.obtainMessage(0);
        message.obj = bean;
        mHandler.sendMessage(message);
    }


    private String captureFrame(MediaMetadataRetriever retriever, long timeInMs, String savePath) {
        // getFrameAtTime takes microseconds, hence the factor 1000; OPTION_CLOSEST_SYNC takes the
        // nearest sync frame, which may not be exactly at the requested time.
        Bitmap bitmap = retriever.getFrameAtTime(timeInMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        String imagePath = null;
        if (bitmap != null) {
            // The file name joins the current clock time and the frame time with an underscore and
            // ends in .jpeg.
            imagePath = ImageSaver.saveBitmap(bitmap, savePath, System.currentTimeMillis() + "_" + timeInMs + ".jpeg");
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        return imagePath;
    }

    public void cancel() {
        cancelled = true;
    }
}
