package cn.zallenia.jj.activity;

import android.os.Bundle;
import android.view.View;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.StadiumVideoAdapter;
import cn.zallenia.jj.event.DeleteVideoEvent;
import cn.zallenia.jj.event.VideoListEvent;
import cn.zallenia.jj.g.presentation.MyStadiumVideoView;
import cn.zallenia.jj.g.presentation.DeleteVideoView;
import cn.zallenia.jj.presenter.DeletePresenter;
import cn.zallenia.jj.presenter.MyStadiumVideoPresenter;
import cn.zallenia.jj.util.LoadingDialog;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.model.StadiumVideo;
import cn.zallenia.jj.model.request.DeleteVideoRequest;
import cn.zallenia.jj.mvp.network.TypedJsonString;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Lists the stadium videos the user imported, with an edit mode for deleting some of them. The
 * presenters take this activity as their MyStadiumVideoView and DeleteVideoView, so they read the paging cursor
 * and the delete body from it.
 */
public class MyImportVideoActivity extends BaseListActivity implements View.OnClickListener, MyStadiumVideoView, DeleteVideoView {
    /**
     * Switches between browsing and selecting. The title texts and the left icon follow this flag
     * in both click branches.
     */
    boolean editMode;
    private MyStadiumVideoPresenter videoPresenter;
    private DeletePresenter deletePresenter;
    /**
     * Create time of the last video in the newest non-empty page, returned by getCreateTime. It is
     * reset to empty on a fresh load.
     */
    private String createTime;
    private StadiumVideoAdapter videoAdapter;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("我导入的视频");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(this);

        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("编辑");
        titleRightLayout.setOnClickListener(this);
        titleRightImage.setVisibility(View.GONE);
        titleLeftText.setText("取消");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_import_video);

        videoPresenter = new MyStadiumVideoPresenter(this);
        deletePresenter = new DeletePresenter(this);

        videoAdapter = new StadiumVideoAdapter();
        setupRecyclerView(videoAdapter);
        setLoadType(0);
    }

    @Override
    protected void setLoadType(int type) {
        super.setLoadType(type);
        // 0 means a fresh load, so paging starts over
        if (type == 0) {
            createTime = "";
        }
        // The presenter is resumed before every request and paused again in deliverResult and
        // onStop.
        videoPresenter.onResume();
        videoPresenter.loadMyStadiumVideos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                // "取消" leaves edit mode with nothing chosen; outside edit mode it closes the screen.
                if (editMode) {
                    for (StadiumVideo video : videoAdapter.items) {
                        video.setChoosed(false);
                    }
                    editMode = false;
                    videoAdapter.setEditMode(editMode);
                    titleRightText.setText("编辑");
                    titleLeftText.setVisibility(View.GONE);
                    titleLeftImage.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.title_right_layout:
                // A delete is sent only in edit mode with at least one video chosen. The toggle
                // below runs either way, so pressing "删除" with nothing chosen just leaves edit
                // mode.
                if (editMode && videoAdapter.getChoosedVideos().size() > 0) {
                    deletePresenter.onResume();
                    deletePresenter.deleteItem();
                    LoadingDialog.getInstance(MyImportVideoActivity.this).show();
                }
                // The toggle comes after the delete request, so one press both sends the delete
                // and switches back to "编辑".
                editMode = !editMode;
                videoAdapter.setEditMode(editMode);
                if (editMode) {
                    titleRightText.setText("删除");
                    titleLeftText.setVisibility(View.VISIBLE);
                    titleLeftImage.setVisibility(View.GONE);
                } else {
                    titleRightText.setText("编辑");
                    titleLeftText.setVisibility(View.GONE);
                    titleLeftImage.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void deliverResult(VideoListEvent event) {
        // The load indicator is stopped before the result is checked, so it ends on errors too.
        loadFinish();
        if (event.code == 1) {
            ArrayList<StadiumVideo> stadiumVideos = event.data.stadiumVideoList;
            // A null or empty page leaves both the list and the cursor as they were. A non-empty
            // first page replaces the adapter items, a later one is appended; either moves the
            // cursor to its last item.
            if (stadiumVideos != null && stadiumVideos.size() > 0) {
                if (loadType == 0) {
                    videoAdapter.setItems(stadiumVideos);
                } else {
                    videoAdapter.addAllItems(stadiumVideos);
                }
                createTime = stadiumVideos.get(stadiumVideos.size() - 1).getCreateTime();
            }
        } else {
            ToastUtil.show(this, event.message);
        }
        // Paused once the result is in, until the next setLoadType resumes it.
        videoPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoPresenter.onPause();
    }

    @Override
    public String getCreateTime() {
        // The paging cursor is passed out through the MyStadiumVideoView getter.
        return createTime;
    }

    @Override
    public void deliverResult(DeleteVideoEvent event) {
        // The dialog shown in onClick is closed on success and on failure. The presenter is paused
        // until the next delete, so a closed screen does not answer another screen's delete.
        deletePresenter.onPause();
        LoadingDialog.getInstance(MyImportVideoActivity.this).cancelLoading();
        if (event.code == 1) {
            // Chosen items are removed from the list only after a successful delete. On failure
            // they stay in the adapter.
            videoAdapter.deleteChoosed();
            ToastUtil.show(MyImportVideoActivity.this, "删除成功");
        } else {
            ToastUtil.show(MyImportVideoActivity.this, event.message);
        }
    }

    @Override
    public TypedJsonString getDeleteBody() {
        // Serializes whatever videos are chosen at the moment of the call into the
        // DeleteVideoRequest JSON body.
        Gson gson = new Gson();
        DeleteVideoRequest deleteVideoRequest = new DeleteVideoRequest(videoAdapter.getChoosedVideos());
        return new TypedJsonString(gson.toJson(deleteVideoRequest));
    }
}
