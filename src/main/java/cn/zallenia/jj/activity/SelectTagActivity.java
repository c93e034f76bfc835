/*
 * Shows a full-size sheet for choosing content tags: a list of tag types beside a sectioned list
 * of their tags, each section a header followed by its tags. Both adapters share one list of
 * types. deliverResult fills it from the presenter after dropping types with userAvailable 0, then
 * marks the selections passed in the intent. Tapping a type jumps the tag list to its section,
 * scrolling highlights the type in view, and selecting a tag updates the per-type and total
 * counts. Commit rebuilds the selection from the tags' flags, allows at most 15 and returns it
 * with result code 30.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.TagListAdapter;
import cn.zallenia.jj.adapter.TagTypeAdapter;
import cn.zallenia.jj.event.TagListEvent;
import cn.zallenia.jj.g.presentation.TagTypesView;
import cn.zallenia.jj.model.Tag;
import cn.zallenia.jj.model.TagType;
import cn.zallenia.jj.presenter.TagsPresenter;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.view.HaveHeaderListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectTagActivity extends BaseFragmentActivity implements View.OnClickListener, TagTypesView {
    private String TAG = "SelectTagActivity";

    private RecyclerView tagTypeListView;
    private HaveHeaderListView contentListView;
    private TagListAdapter tagContentAdapter;
    private TagTypeAdapter tagTypeAdapter;

    /**
     * Selection keys of the form "section-position", indices into the filtered type list; read
     * from the intent and returned in the result.
     */
    private List<String> selectTagsNmuber;
    private List<Tag> selectedTags;

    /**
     * The same instance is given to both adapters, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<TagType> tagTypeList;
    private TagsPresenter tagPresenter;
    private String teamId;

    private TextView selectCountView;
    private View topLayout;

    /**
     * Index of the type whose section holds the first visible row; the type adapter is notified
     * only when this changes.
     */
    private int currentTypeIndex = 0;

    /**
     * When false, the next onScroll callback is skipped instead of updating the highlighted type;
     * it starts false and is reset after each type click.
     */
    private Boolean scrollInitialized = false;

    private int selectedCount = 0; //已选中的标签数量
    /**
     * Checked only on commit; selecting tags does not stop at this limit.
     */
    private int maxSelectCount = 15; //最大选中标签数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);

        Window window = getWindow();
        // Anchored at the bottom with the bottom-dialog animation; finish plays the matching
        // slide-out.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.windowAnimations = R.style.buttomdialogAnim;
        window.setAttributes(wl);

        initView();
        tagTypeAdapter.setOnTagTypeClickListener(new TagTypeAdapter.OnTagTypeClickListener() {
            @Override
            public void onTagTypeClick(View v, int position) {
                scrollInitialized = false;
                int index = 0;
                for (int i = 0; i < position; ++i) {
                    // Sums each earlier section's item count plus one header row. With sections of
                    // 3 and 5 items, tapping type 2 jumps to row (3+1)+(5+1) = 10.
                    index += tagContentAdapter.computeSectionItemCount(i) + 1;
                }
                contentListView.setSelection(index);
            }
        });

        tagContentAdapter.setOnTagSelectListener(new TagListAdapter.OnTagSelectListener() {
            @Override
            public void onTagSelect(View v, int section, int position, boolean isSelect) {
                // Adds or removes one from this type's count and from the total; the tags
                // themselves hold the selected flags that commit reads.
                tagTypeList.get(section).setSelectCount(tagTypeList.get(section).getSelectCount() + (isSelect ? 1 : -1));
                tagTypeAdapter.notifyTypeChanged(section);

                //更新数量
                selectedCount += isSelect ? 1 : -1;
                selectCountView.setText("" + selectedCount);//更新已选中数量

            }
        });

        contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            int y = 0;

            int x = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When scrolling stops at either end of the tag list, the type list is
                        // scrolled to its matching end.
                        if (contentListView.getLastVisiblePosition() == contentListView.getCount() - 1) {
                            tagTypeListView.scrollToPosition(tagTypeAdapter.getItemCount() - 1);
                        }
                        if (contentListView.getFirstVisiblePosition() == 0) {
                            tagTypeListView.scrollToPosition(0);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollInitialized) {
                    updateTypeIndex(firstVisibleItem);
                } else {
                    scrollInitialized = true;
                }
            }
        });
    }

    private void initView() {
        selectedTags = new ArrayList<>();
        tagTypeList = new ArrayList<>();
        topLayout = findViewById(R.id.top_layout);
        ViewGroup.LayoutParams lp = topLayout.getLayoutParams();
        // The top strip is the status bar height plus 40dp; tapping it closes the sheet like
        // cancel does.
        lp.height = DisplayUtils.getStatusBarHeight(this) + DisplayUtils.dpToPx(this, 40);
        topLayout.setLayoutParams(lp);
        topLayout.setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        findViewById(R.id.bt_commit).setOnClickListener(this);

        TextView tipTextView = (TextView)findViewById(R.id.tip);
        tipTextView.setText("请选择本片段内容标签（可多选）");

        selectCountView = (TextView) findViewById(R.id.select_tag_count);

        tagTypeListView = (RecyclerView) findViewById(R.id.tag_type_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tagTypeListView.setLayoutManager(linearLayoutManager);
        tagTypeAdapter = new TagTypeAdapter(this, tagTypeList);
        tagTypeListView.setAdapter(tagTypeAdapter);

        contentListView = (HaveHeaderListView) findViewById(R.id.content_list_view);
        tagContentAdapter = new TagListAdapter(this, tagTypeList);

        tagContentAdapter.setHideZeroCount(true);

        contentListView.setAdapter(tagContentAdapter);

        teamId = getIntent().getStringExtra("teamId");
        tagPresenter = new TagsPresenter(this);
        tagPresenter.onResume();
        // Loading starts here; the presenter is paused only after a successful result with a
        // non-null type list.
        tagPresenter.loadTags(teamId);
    }

    /**
     * 选中标签值刷新
     */
    private void loadSelectedTags() {
        // Read only after the types have loaded, because the keys index into that list.
        selectTagsNmuber = (List<String>) getIntent().getSerializableExtra("selectTagsNmuber");

        restoreSelection();
        //刷新所有数据状态
        tagTypeAdapter.notifyDataSetChanged();
        tagContentAdapter.notifyDataSetChanged();
    }

    /**
     * 更新选配按钮对标签
     */
    private void restoreSelection() {

        if (selectTagsNmuber != null) {
            for (String index : selectTagsNmuber) {

                //格式为 分组序号-标签序号
                String sectionPart = index.substring(0, index.indexOf("-"));
                String positionPart = index.substring(index.indexOf("-") + 1 , index.length());
                int sectionIndex = Integer.parseInt(sectionPart);
                int positionIndex = Integer.parseInt(positionPart);

                // Each entry marks its tag, adds one to its type's count and to the total, and
                // refreshes the count label.
                tagTypeList.get(sectionIndex).getTagList().get(positionIndex).setSelected(true);
                tagTypeList.get(sectionIndex).setSelectCount(tagTypeList.get(sectionIndex).getSelectCount() + 1);
                tagTypeAdapter.notifyTypeChanged(sectionIndex);
                selectedTags.add(tagTypeList.get(sectionIndex).getTagList().get(positionIndex));
                selectedCount += 1;//已选中标签加一
                selectCountView.setText("" + selectedCount);
            }
        }
    }

    /**
     * 更新标签TAG
     * @param position
     */
    private void updateTypeIndex(int position) {
        // Each type counts its header row and its tags. With sections of 3 and 5 tags, positions
        // 0–3 map to type 0 and positions 4–9 map to type 1.
        int totalCount = 0;
        for (int i = 0; i < tagTypeList.size(); ++i) {
            totalCount += tagTypeList.get(i).getTagList().size() + 1;
            if (position < totalCount) {
                if (i != currentTypeIndex) {
                    currentTypeIndex = i;
                    tagTypeAdapter.notifyTypeChanged(currentTypeIndex);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
            case R.id.top_layout:
                finish();
                break;
            case R.id.bt_commit:
                if (commitSelection()) {
                    finish();
                }
                break;
        }
    }

    private boolean commitSelection() {
        try {

            //已选择标签，数据处理
            if(selectTagsNmuber == null) {
                selectTagsNmuber = new ArrayList<String>();
            }
            selectTagsNmuber.clear();
            selectedTags.clear();

            for (int i = 0; i < tagTypeList.size(); ++i) {
                List<Tag> tags = tagTypeList.get(i).getTagList();
                for (int j = 0; j < tags.size(); j++) {
                    if (tags.get(j).isSelected()) {

                        selectedTags.add(tags.get(j));
                        // Keys use indices in the current filtered list, the same form
                        // restoreSelection reads.
                        selectTagsNmuber.add(i + "-" + j);
                    }
                }
            }
            // With 16 selected the toast shows and the sheet stays open; with 15 or fewer both
            // lists are returned with result code 30.
            if(selectedTags.size() <= maxSelectCount) {
                Intent intent = new Intent();
                intent.putExtra("selectTags", (Serializable) selectedTags);
                intent.putExtra("selectTagsNmuber", (Serializable) selectTagsNmuber);
                setResult(30, intent);

                return true;
            }else{
                ToastUtil.show(this, "每个视频片段最多选择15个标签!");
                return false;
            }
        } catch (Exception e) {
            // Any exception is logged and commit returns false, so the sheet stays open.
            Log.e("", "fanhui " + e.getMessage());
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every close: cancel, tapping the top strip, and a successful commit.
        overridePendingTransition(0, R.anim.flipper_bottom_out);
    }

    @Override
    public void deliverResult(TagListEvent event) {
        if (event.code == 1) {
            if (event.data.tagTypeList != null) {
                ArrayList<TagType> tagContents = event.data.tagTypeList;
                Iterator<TagType> iterator = tagContents.iterator();
                while(iterator.hasNext()){
                    TagType tagType = iterator.next();
                    // Types with userAvailable 0 are dropped before any index is used, so restored
                    // and committed keys refer to the filtered list.
                    if(tagType.getUserAvailable() == 0) iterator.remove();
                }
                tagTypeList.clear();
                this.tagTypeList.addAll(tagContents);
                // Marks the passed selection on the new data and refreshes both adapters.
                loadSelectedTags();
                tagPresenter.onPause();
            }
        } else {
            ToastUtil.show(this, event.message);
        }
    }
}
