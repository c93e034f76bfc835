/*
 * Lists the downloaded videos, the DownloadDbTool items in state 1, in a recycler list with a
 * header, and shows their total size beside the free storage. The list is reloaded from the
 * database every time the screen resumes. The right title button drives a two-tap selection mode:
 * the first tap enters it, and the second deletes the chosen items and leaves it. The left button
 * cancels that mode, or closes the screen when not selecting.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.LocalVideoAdapter;
import cn.zallenia.jj.download.DownloadDbTool;
import cn.zallenia.jj.download.DownloadItem;
import cn.zallenia.jj.util.FileSizeUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoActivity extends BaseListActivity implements View.OnClickListener {

    private TextView totalSizeText;
    private View headerView;

    private LocalVideoAdapter videoAdapter;

    /**
     * True while the list is in selection mode; it decides what both title buttons do.
     */
    boolean editing;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("本地视频");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(this);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightLayout.setOnClickListener(this);
        titleRightText.setText("管理");
        titleRightImage.setVisibility(View.GONE);
        titleLeftText.setText("取消");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        totalSizeText = (TextView) findViewById(R.id.total_size);

        headerView = LayoutInflater.from(this).inflate(R.layout.header_local_video, null);
        headerView.setOnClickListener(this);

        videoAdapter = new LocalVideoAdapter();
        videoAdapter.setHeaderView(headerView);

        // Turned off so the list never asks for more pages; the whole state-1 list is loaded in
        // one go.
        canLoadMore = false;

        setupRecyclerView(videoAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the database on each resume, so items whose state changed elsewhere appear
        // or disappear.
        setLoadType(0);
    }

    /**
     * Adds getSize over the adapter's current items, and a null item list counts as zero. For
     * example, items of 10 and 20 give 30, which is then formatted by FileSizeUtils.
     */
    private void updateTotalSize() {
        long totalSize = 0;
        ArrayList<DownloadItem> items = videoAdapter.items;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                totalSize += items.get(i).getSize();
            }
        }

        String totalSizeStr = FileSizeUtils.formatFileSize(totalSize);
        String availSize = FileSizeUtils.getAvailableStorage(this);
        totalSizeText.setText("共计" + totalSizeStr + " 剩余空间" + availSize);
    }

    @Override
    protected void setLoadType(int loadType) {
        super.setLoadType(loadType);
        // The loadType argument does not affect the query; state 1 is always listed.
        List<DownloadItem> items = DownloadDbTool.listByState(1);
        videoAdapter.setItems((ArrayList) items);
        loadFinish();

        updateTotalSize();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.up_and_down_lay:
                startActivity(new Intent(this, UpAndDownLoadActivity.class));
                break;
            case R.id.title_left_layout:
                // In selection mode the left button acts as cancel: it leaves the mode with
                // nothing chosen, without deleting anything. Otherwise it closes the screen.
                if (editing) {
                    for (DownloadItem item : videoAdapter.items) {
                        item.setChoosed(false);
                    }
                    editing = false;
                    videoAdapter.setSelecting(editing);

                    titleRightText.setText("管理");
                    titleLeftText.setVisibility(View.GONE);
                    titleLeftImage.setVisibility(View.VISIBLE);
                }else {
                    finish();
                }
                break;
            case R.id.title_right_layout:
                // Deletion happens before the flag flips, so only the second tap deletes, and the
                // total is recomputed right after the adapter drops the chosen items.
                if (editing) {
                    videoAdapter.deleteChosen();
                    updateTotalSize();
                }
                editing = !editing;

                // The adapter is told the new mode before the title buttons are relabelled, so the
                // list and buttons switch together.
                videoAdapter.setSelecting(editing);
                if (editing) {
                    titleRightText.setText("删除");
                    titleLeftText.setVisibility(View.VISIBLE);
                    titleLeftImage.setVisibility(View.GONE);
                }else {
                    titleRightText.setText("管理");
                    titleLeftText.setVisibility(View.GONE);
                    titleLeftImage.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
