/*
 * Callback contract for a download consumer; every method receives the affected DownloadItem, so a
 * single listener can tell several transfers apart.
 */
package cn.zallenia.jj.download;

/**
 * Download events from CacheManager, delivered on the main thread.
 */
public interface TransferListener {

    /**
     * Bytes written so far (current) of the whole file (total).
     */
    void onProgress(DownloadItem file, int total, int current);

    /**
     * The item's state changed: started, queued or failed.
     */
    void onUpdated(DownloadItem file);

    void onStopped(DownloadItem file);

    void onSucceeded(DownloadItem file);
}
