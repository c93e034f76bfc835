/*
 * Lists the videos the user uploaded, loaded page by page, with an edit mode for deleting chosen
 * ones. setLoadType resumes MyVideoPresenter and asks for a page, with the create time of the last
 * loaded item handed out as the cursor through getCreateTime; deliverResult(TagVideoEvent) then
 * replaces or extends the adapter list. In edit mode the right title button sends a delete through
 * DeletePresenter, which builds its JSON body from getDeleteBody, and
 * deliverResult(DeleteVideoEvent) removes the chosen items on success. onPause pauses both
 * presenters, and each request resumes its own presenter first.
 */
package cn.zallenia.jj.activity;

import android.os.Bundle;
import android.view.View;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.TagVideoAdapter;
import cn.zallenia.jj.event.DeleteVideoEvent;
import cn.zallenia.jj.event.TagVideoEvent;
import cn.zallenia.jj.g.presentation.DeleteVideoView;
import cn.zallenia.jj.g.presentation.MyVideoView;
import cn.zallenia.jj.presenter.DeletePresenter;
import cn.zallenia.jj.presenter.MyVideoPresenter;
import cn.zallenia.jj.util.LoadingDialog;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.model.TagVideo;
import cn.zallenia.jj.model.request.DeleteVideoRequest;
import cn.zallenia.jj.mvp.network.TypedJsonString;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 我上传的视频
 */
public class MyUpLoadVideosActivity extends BaseListActivity implements MyVideoView, DeleteVideoView {
    /**
     * True while the list is in selection mode; both title buttons flip it and keep the adapter,
     * the right button text and the left icon in step with it.
     */
    boolean editMode;
    private MyVideoPresenter uploadVideoPresenter;
    private DeletePresenter deletePresenter;
    /**
     * Create time of the last item loaded, returned by getCreateTime. A null or empty page keeps
     * it, so pulling up again at the end does not load the first page once more.
     */
    private String createTime;
    private TagVideoAdapter uploadVideoAdapter;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("我上传的视频");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "取消" only leaves edit mode, with nothing chosen, and deletes nothing. Outside
                // edit mode this button closes the screen.
                if (editMode) {
                    for (TagVideo video : uploadVideoAdapter.items) {
                        video.setChoosed(false);
                    }
                    editMode = false;
                    uploadVideoAdapter.setEditMode(editMode);
                    titleLeftText.setVisibility(View.GONE);
                    titleLeftImage.setVisibility(View.VISIBLE);
                    titleRightText.setText("编辑");
                } else {
                    finish();
                }
            }
        });
        titleLeftText.setText("取消");
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("编辑");
        titleRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping "删除" with at least one chosen video sends the delete and shows a loading
                // dialog; with none chosen it only leaves edit mode. Either way edit mode is
                // toggled below, so after a delete the list is back in normal mode.
                if (editMode && uploadVideoAdapter.getChoosedVmetas().size() > 0) {
                    deletePresenter.onResume();
                    deletePresenter.deleteItem();
                    LoadingDialog.getInstance(MyUpLoadVideosActivity.this).show();
                }
                editMode = !editMode;
                uploadVideoAdapter.setEditMode(editMode);
                if (editMode) {
                    titleRightText.setText("删除");
                    titleLeftText.setVisibility(View.VISIBLE);
                    titleLeftImage.setVisibility(View.GONE);
                } else {
                    titleRightText.setText("编辑");
                    titleLeftText.setVisibility(View.GONE);
                    titleLeftImage.setVisibility(View.VISIBLE);
                }
            }
        });
        titleRightImage.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_style_layout);
        uploadVideoAdapter = new TagVideoAdapter();
        setupRecyclerView(uploadVideoAdapter);

        uploadVideoPresenter = new MyVideoPresenter(this);
        deletePresenter = new DeletePresenter(this);
        setLoadType(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uploadVideoPresenter.onPause();
        deletePresenter.onPause();
    }

    @Override
    protected void setLoadType(int type) {
        super.setLoadType(type);
        // 0 means a fresh load, so paging starts over
        if (type == 0) {
            createTime = "";
        }
        uploadVideoPresenter.onResume();
        uploadVideoPresenter.loadMyUploadVideos();
    }

    @Override
    public void deliverResult(TagVideoEvent event) {
        loadFinish();
        if (event.code == 1) {
            ArrayList<TagVideo> tagVideoList = event.data.myUploadVideoList;
            // Load type 0 replaces the list and any other type appends the page; the cursor then
            // moves to the page's last item.
            if (loadType == 0) {
                uploadVideoAdapter.setItems(tagVideoList);
            } else {
                uploadVideoAdapter.addAllItems(tagVideoList);
            }
            createTime = tagVideoList != null && tagVideoList.size() > 0 ?
                    tagVideoList.get(tagVideoList.size() - 1).getCreateTime() : createTime;
        } else {
            ToastUtil.show(this, event.message);
        }
        deletePresenter.onPause();
    }

    @Override
    public void deliverResult(DeleteVideoEvent event) {
        // The dialog opened by the delete click is closed whether the delete succeeds or fails.
        LoadingDialog.getInstance(MyUpLoadVideosActivity.this).cancelLoading();
        if (event.code == 1) {
            // The chosen items are taken out of the list only on success; on failure they stay in
            // it.
            uploadVideoAdapter.removeChoosedItems();
            ToastUtil.show(MyUpLoadVideosActivity.this, "删除成功");
        } else {
            ToastUtil.show(MyUpLoadVideosActivity.this, event.message);
        }
    }

    @Override
    public TypedJsonString getDeleteBody() {
        // Wraps the items chosen at the moment of the call in a DeleteVideoRequest and serializes
        // it to JSON with Gson.
        Gson gson = new Gson();
        DeleteVideoRequest deleteVideoRequest = new DeleteVideoRequest(uploadVideoAdapter.getChoosedVmetas());
        return new TypedJsonString(gson.toJson(deleteVideoRequest));
    }

    @Override
    public String getCreateTime() {
        return createTime;
    }
}
