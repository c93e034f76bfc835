package cn.zallenia.jj.activity;

import android.os.Bundle;
import android.view.View;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.TagVideoAdapter;
import cn.zallenia.jj.event.TagVideoEvent;
import cn.zallenia.jj.g.presentation.MyVideoView;
import cn.zallenia.jj.presenter.MyVideoPresenter;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.model.TagVideo;

import java.util.ArrayList;

/**
 * 我打标签的视频
 */
public class MyTagsVideoActivity extends BaseListActivity implements MyVideoView {
    private MyVideoPresenter tagVideoPresenter;
    private TagVideoAdapter tagVideoAdapter;
    /**
     * Create time of the last item loaded, returned by getCreateTime as the paging cursor. A fresh
     * load starts it from "".
     */
    private String createTime;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("我打标签的视频");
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
        setContentView(R.layout.activity_list_style_layout);
        tagVideoAdapter = new TagVideoAdapter();
        setupRecyclerView(tagVideoAdapter);

        tagVideoPresenter = new MyVideoPresenter(this);
        setLoadType(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused here and resumed again by setLoadType before each request.
        tagVideoPresenter.onPause();
    }

    @Override
    protected void setLoadType(int type) {
        super.setLoadType(type);
        // 0 means a fresh load, so paging starts over
        if (type == 0) {
            createTime = "";
        }
        tagVideoPresenter.onResume();
        tagVideoPresenter.loadMyTagVideos();
    }

    @Override
    public void deliverResult(TagVideoEvent event) {
        loadFinish();
        if (event.code == 1) {
            ArrayList<TagVideo> tagVideoList = event.data.tagVideoList;
            // A fresh load replaces the list, and a load-more appends to it. On both paths the
            // cursor then moves to the page's last item. An empty or null page keeps it, so pulling
            // up after the last page adds nothing.
            if (loadType == 0) {
                tagVideoAdapter.setItems(tagVideoList);
            } else {
                tagVideoAdapter.addAllItems(tagVideoList);
            }
            createTime = tagVideoList != null && tagVideoList.size() > 0 ?
                    tagVideoList.get(tagVideoList.size() - 1).getCreateTime() : createTime;

        } else {
            ToastUtil.show(this, event.message);
        }
    }

    @Override
    public String getCreateTime() {
        // The paging cursor is handed out through the MyVideoView getter.
        return createTime;
    }
}
