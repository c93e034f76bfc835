/*
 * Shows every unfinished upload and download in one list and keeps it current from transfer
 * callbacks. setLoadType rebuilds the list from UploadDbTool and DownloadDbTool, uploads first,
 * and indexes each row by its transfer key in itemsByKey. Progress and state callbacks look a row
 * up by key and patch it in place through refreshProgress or refreshStatus, while completion and
 * adapter change events rebuild the whole list. Listeners are registered in onResume and cleared
 * in onStop.
 */
package cn.zallenia.jj.activity;

import android.os.Bundle;
import android.view.View;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.LoadingAdapter;
import cn.zallenia.jj.download.CacheManager;
import cn.zallenia.jj.download.DownloadDbTool;
import cn.zallenia.jj.download.DownloadItem;
import cn.zallenia.jj.download.TransferListener;
import cn.zallenia.jj.model.LoadingItem;
import cn.zallenia.jj.model.UploadFile;
import cn.zallenia.jj.upload.UploadDbTool;
import cn.zallenia.jj.upload.UploadListener;
import cn.zallenia.jj.upload.UploadTaskManager;
import cn.zallenia.jj.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UpAndDownLoadActivity extends BaseListActivity implements LoadingAdapter.OnLoadingChangeListener, TransferListener, UploadListener {


    /**
     * Built over the same items list that setLoadType refills, so the adapter and this activity
     * share one list object.
     */
    private LoadingAdapter transferAdapter;
    /**
     * Maps a transfer key to its row, whose position is its index in items; callbacks use it to go
     * from key to adapter position. If two records share a key, the later row wins here while both
     * stay in items.
     */
    private LinkedHashMap<String, LoadingItem> itemsByKey = new LinkedHashMap<>();
    private ArrayList<LoadingItem> items = new ArrayList<>();

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("上传与下载");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_and_down_load);

        transferAdapter = new LoadingAdapter(items);
        transferAdapter.setListener(this);
        setupRecyclerView(transferAdapter);
        setLoadType(0);
    }

    @Override
    protected void setLoadType(int datatype) {
        super.setLoadType(datatype);
        // Both collections are cleared and refilled together so that every position stored through
        // itemsByKey matches an index in items.
        itemsByKey.clear();
        items.clear();
        List<UploadFile> uploadBeanList = UploadDbTool.getUnfinishedFiles();
        List<DownloadItem> downloadBeanList = DownloadDbTool.listUnfinished();
        loadFinish();
        // index runs across both loops, so downloads continue after the last upload: with 2
        // uploads and 3 downloads, the downloads get positions 2, 3 and 4.
        int index = 0;
        for (UploadFile uploadFile : uploadBeanList) {
            LoadingItem item = new LoadingItem(LoadingItem.TYPE_UPLOAD);
            item.uploadFile = uploadFile;
            item.position = index;
            itemsByKey.put(uploadFile.getKey(), item);
            items.add(item);
            index++;
        }
        for (DownloadItem download : downloadBeanList) {
            LoadingItem item = new LoadingItem(LoadingItem.TYPE_DOWNLOAD);
            item.downloadItem = download;
            item.position = index;
            itemsByKey.put(download.getKey(), item);
            items.add(item);
            index++;
        }
        // Rows no longer returned by the two queries disappear here.
        transferAdapter.setItems(items);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen for both transfer kinds; CacheManager.init() runs before the
        // listener is set, and onStop keeps the same order.
        UploadTaskManager.getInstance().setListener(this);
        CacheManager.init();
        CacheManager.setTransferListener(this);
    }

    @Override
    public void onProgress(String key, double progress, UploadFile file) {

        // These early exits ignore callbacks for keys that are not on screen, such as transfers
        // added after the last rebuild.
        if (itemsByKey == null || itemsByKey.size() < 1) return;
        LoadingItem item = itemsByKey.get(key);
        if (item == null) return;
        int position = item.position;
        LogUtils.logError("updateProgress", "progressCallback--fileInfo=" + file.getTitle() + "--status=" + file.getFileState());
        LogUtils.logError("updateProgress", "progressCallback--fileInfo=" + file.getTitle() + "progress=" + file.getUploadProgress());
        // Status is pushed only when it changed, so repeated ticks in the same state redraw
        // progress only.
        if (item.getLoading_status() != file.getFileState()) {
            items.get(position).uploadFile.setFileState(file.getFileState());
            updateItemStatus(file.getKey(), file.getFileState());
        }
        // Progress is written into the row's UploadFile and only that position is redrawn.
        items.get(position).uploadFile.setUploadProgress(progress);
        transferAdapter.refreshProgress(position);
    }

    @Override
    public void onFinished(UploadFile result) {
        LogUtils.logError("updateProgress", "uploadFinish--fileInfo=" + result.getTitle() + "--status=" + result.getFileState());
        LogUtils.logError("updateProgress", "uploadFinish--fileInfo=" + result.getTitle() + "progress=" + result.getUploadProgress());
        // A finished upload rebuilds the whole list instead of editing one row, so all positions
        // are recomputed.
        setLoadType(0);

    }

    @Override
    public void onCancelled(UploadFile result) {
        LogUtils.logError("updateProgress", "uploadStop--fileInfo=" + result.getTitle() + "--status=" + result.getFileState());
        LogUtils.logError("updateProgress", "uploadStop--fileInfo=" + result.getTitle() + "progress=" + result.getUploadProgress());
        // Cancelling only changes the row's status; the row stays until the next rebuild.
        updateItemStatus(result.getKey(), result.getFileState());
    }

    @Override
    public void onProgress(DownloadItem file, int total, int current) {
        if (itemsByKey == null || itemsByKey.size() < 1) return;
        LoadingItem item = itemsByKey.get(file.getKey());
        if (item == null) return;
        int position = item.position;
        // Casting current to double gives a fractional ratio, e.g. 512 of 2048 gives 0.25; with
        // total 0 the division yields NaN or Infinity rather than throwing.
        double progress = (double) current / total;
        LogUtils.logError("updateProgress", "updateProgress==" + progress + "statues=" + item.getLoading_status());

        if (item.getLoading_status() != file.getFileState()) {
            items.get(position).downloadItem.setFileState(file.getFileState());
            updateItemStatus(file.getKey(), file.getFileState());
        }
        items.get(position).downloadItem.setUploadProgress(progress);
        transferAdapter.refreshProgress(position);
    }

    @Override
    public void onUpdated(DownloadItem result) {
        LogUtils.logError("updateProgress", "updateFiled--fileInfo=status=" + result.getFileState());
        LogUtils.logError("updateProgress", "updateFiled--fileInfo=progress=" + result.getUploadProgress());
        updateItemStatus(result.getKey(), result.getFileState());
    }

    @Override
    public void onStopped(DownloadItem result) {
        LogUtils.logError("updateProgress", "updateStop--fileInfo=status=" + result.getFileState());
        LogUtils.logError("updateProgress", "updateStop--fileInfo=progress=" + result.getUploadProgress());
        updateItemStatus(result.getKey(), result.getFileState());
    }

    @Override
    public void onSucceeded(DownloadItem result) {
        LogUtils.logError("updateProgress", "updateSucess--fileInfo=status=" + result.getFileState());
        LogUtils.logError("updateProgress", "updateSucess--fileInfo=progress=" + result.getUploadProgress());
        // Success rebuilds like onFinished, so the remaining rows and their positions come from
        // fresh queries.
        setLoadType(0);

    }

    /**
     * Shared by both transfer kinds: writes the status onto the LoadingItem itself and redraws
     * that row's status; unknown keys are ignored.
     */
    private void updateItemStatus(String key, int status) {
        if (itemsByKey == null || itemsByKey.size() < 1) return;
        LoadingItem item = itemsByKey.get(key);
        if (item == null) return;
        int position = item.position;
        items.get(position).setLoading_status(status);
        transferAdapter.refreshStatus(position);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing both listeners stops callbacks from touching the list after the screen stops;
        // onResume registers them again.
        UploadTaskManager.getInstance().setListener(null);
        CacheManager.init();
        CacheManager.setTransferListener(null);
    }

    @Override
    public void onItemsChanged() {
        setLoadType(0);
    }
}
