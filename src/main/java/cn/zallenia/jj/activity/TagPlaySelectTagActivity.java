/*
 * Shows a full-screen, bottom-anchored picker that filters a video's tagged points by tag and by
 * tagging record, then returns the choice to the caller. Earlier selections come in through the
 * Intent. TagsPresenter loads the team's tag types, which arrive in deliverResult, are indexed by
 * buildTagTypeIndex, and then either all get selected or the incoming choices are re-applied. Each
 * change edits the name and record lists through updateSelection, then runs refreshViews:
 * rebuildData makes fresh copies and re-applies the lists, and updateCounts recomputes the
 * matching point ids from TagListPlayActivity.tagLogList. Scroll and click listeners keep the left
 * type list and the right tag list in step, and commit returns point ids, names, record indexes
 * and the switch state with result code 20.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.TagListAdapter;
import cn.zallenia.jj.adapter.TagTypeAdapter;
import cn.zallenia.jj.event.TagListEvent;
import cn.zallenia.jj.g.presentation.TagTypesView;
import cn.zallenia.jj.presenter.TagsPresenter;
import cn.zallenia.jj.util.DialogHelper;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.model.Tag;
import cn.zallenia.jj.model.TagLog;
import cn.zallenia.jj.model.TagType;
import cn.zallenia.jj.model.tagEdit.MyPoint;
import cn.zallenia.jj.view.HaveHeaderListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签选择界面：点视回放
 */
public class TagPlaySelectTagActivity extends BaseFragmentActivity implements View.OnClickListener, TagTypesView {
    private String TAG = "SelectTagActivity";

    private Switch userPlaySwitch;  //用户点视切换开关
    private View topLayout;



    /**
     * Parsed back by applySelectedTags with split("-"), so the number before the dash must be a
     * valid index into tagTypes.
     */
    private List<String> selectedTagNames;//选择的标签的名字集合,格式如:"1-不限"
    private List<String> selectedTagValues;//选择的标签的值集合，格式如:“不限”
    /**
     * Each value is a position in TagListPlayActivity.tagLogList. buildTagTypeIndex creates the
     * record type's tags in that same order, so the same number also picks the matching record
     * tag.
     */
    private List<Integer> selectedRecordIndexes;//选择的点视记录id集合（即索引）
    /**
     * Cleared and refilled by every filterSelectedData call, so it only reflects the lists as they
     * were at the last updateCounts or commit.
     */
    private List<String> selectedPointIds;//筛选出来的点id,由selectTagNames和selectRecordIds生成

    private String userId,vmetaId;//用户标签列表显示的用户id，和视频id
    /**
     * Decides which tag type applySelectedTags disables and whether collectPointIds filters points
     * at all.
     */
    private boolean switchOpen;
    /**
     * Working copy rebuilt by copyTagTypes. This same list instance is handed to both adapters in
     * initView.
     */
    private ArrayList<TagType> tagTypes;
    private TagsPresenter tagSelectPresenter;
    private ArrayList<TagType> tagTypeList;//服务器获取的标签数据集合
    /**
     * Assigned as the id of the record type in buildTagTypeIndex, which lets updateSelection tell
     * record picks from tag picks.
     */
    private String userSelectTypeId = "userSelect";//定义选择用户点视标签类型的id
    /**
     * Set in buildTagTypeIndex. When the switch is on and not everything is selected,
     * collectPointIds ignores tags of this type.
     */
    private String teamClassTypeId;//“球员类”标签类型的id

    private HaveHeaderListView contentListView;
    private RecyclerView tagTypeRecyclerView;
    private ImageView selectionSwitchImage;
    private TextView selectionSwitchText;
    private TextView selectedTagCountView,selectedVideoCountView;
    private LinearLayout selectionSwitchLayout;

    private TagListAdapter contentAdapter;
    private TagTypeAdapter tagTypeAdapter;

    /**
     * Compared before updating the left list, so scrolling inside one section does not
     * re-highlight it on every frame.
     */
    private int currentTypeIndex = 0;//当前停留的标签类型
    /**
     * Positions are those of tagTypeList; copyTagTypes keeps the order, so they also index
     * tagTypes.
     */
    private HashMap<String, Integer> tagTypeIndexByName;//根据类型名返回索引
    /**
     * A type click sets it false, so the onScroll caused by setSelection is skipped and only flips
     * it back to true.
     */
    private Boolean ignoreNextScroll = false;//为true时，滑动内容列表会同步选中左侧的标签类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);
        Window window = getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.windowAnimations = R.style.buttomdialogAnim;
        window.setAttributes(wl);

        // Must run before initView, which reads switchOpen for the switch. setListeners comes
        // after initView because it needs both adapters.
        loadIntentExtras();     //获取Intent传递过来的参数
        initView();
        setListeners();
    }

    private void initView() {
        tagTypeList = new ArrayList<TagType>();
        tagTypes = new ArrayList<TagType>();
        tagTypeIndexByName = new HashMap<String, Integer>();

        //显示用户点视开关
        userPlaySwitch = (Switch) findViewById(R.id.switch_user_player);
        userPlaySwitch.setVisibility(View.VISIBLE);
        // The initial state is set before the listener is attached further down, so it does not
        // trigger applySelection or updateCounts.
        userPlaySwitch.setChecked(switchOpen);
        findViewById(R.id.vidoe_count_lay).setVisibility(View.VISIBLE);

        topLayout = findViewById(R.id.top_layout);
        ViewGroup.LayoutParams params = topLayout.getLayoutParams();
        // The top strip gets its height from DisplayUtils, and tapping it closes the screen
        // through onClick.
        params.height = DisplayUtils.getTopLayoutHeight(this);
        topLayout.setLayoutParams(params);

        topLayout.setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        findViewById(R.id.bt_commit).setOnClickListener(this);

        selectionSwitchLayout = (LinearLayout) findViewById(R.id.select_selection_switch_lay);
        selectionSwitchLayout.setOnClickListener(this);
        // The view tag holds the select-all state: "on" means all selected. refreshViews writes
        // it, and toggleSelectAll and collectPointIds read it.
        selectionSwitchLayout.setTag("off");
        selectionSwitchLayout.setVisibility(View.VISIBLE);
        selectionSwitchImage = (ImageView) findViewById(R.id.img_select_selection_switch);
        selectionSwitchText = (TextView) findViewById(R.id.tv_select_selection_switch);

        selectedTagCountView = (TextView) findViewById(R.id.select_tag_count);
        selectedVideoCountView = (TextView) findViewById(R.id.select_voide_count);

        tagTypeRecyclerView = (RecyclerView) findViewById(R.id.tag_type_list_view);
        //添加默认的布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tagTypeRecyclerView.setLayoutManager(layoutManager);
        tagTypeAdapter = new TagTypeAdapter(this, tagTypes);
        tagTypeRecyclerView.setAdapter(tagTypeAdapter);

        contentListView = (HaveHeaderListView) findViewById(R.id.content_list_view);
        contentAdapter = new TagListAdapter(this, tagTypes);
        contentListView.setAdapter(contentAdapter);


        //加载标签数据
        tagSelectPresenter = new TagsPresenter(this);
        // Paired with the presenter's onPause in this activity's onPause.
        tagSelectPresenter.onResume();
        String teamId = PreferenceHelper.getInstance().getString("key_last_team");
        // Without a stored team id no tags can be loaded, so the screen closes. The return also
        // skips attaching the switch listener.
        if (TextUtils.isEmpty(teamId)) {//球队的Id为空！不能请求数据。
            Log.e(TAG, "球队的Id为空！不能请求数据。");
            finish();
            return;
        }
        // The loaded types come back through deliverResult.
        tagSelectPresenter.loadTags(teamId);
        userPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchOpen = isChecked;
                // Counts are recomputed because collectPointIds gives different point ids
                // depending on switchOpen.
                contentAdapter.applySelection(switchOpen);
                updateCounts();
            }
        });
    }

    private void loadIntentExtras() {
        selectedTagNames = new ArrayList<String>();
        selectedRecordIndexes = new ArrayList<Integer>();
        selectedPointIds = new ArrayList<String>();
        selectedTagValues = new ArrayList<String>();

        // Both "selectTags" and "selectRecordSet" must be present as lists, because addAll on a
        // missing extra throws.
        selectedTagNames.addAll((List<String>) getIntent().getSerializableExtra("selectTags"));
        selectedRecordIndexes.addAll((List<Integer>) getIntent().getSerializableExtra("selectRecordSet"));
        vmetaId = getIntent().getStringExtra("vmetaId");
        userId = getIntent().getStringExtra("userId");
        // Defaults to the switch being on when the caller passes nothing.
        switchOpen = getIntent().getBooleanExtra("mSwitchOpen", true);
    }



    private void setListeners() {
        tagTypeAdapter.setOnTagTypeClickListener(new TagTypeAdapter.OnTagTypeClickListener() {
            @Override
            public void onTagTypeClick(View view, int index) {
                ignoreNextScroll = false;
                int position = 0;
                // Each earlier section takes computeSectionItemCount(i) rows plus one header row.
                // With counts 3 and 5, index 2 scrolls to row (3+1)+(5+1)=10.
                for (int i = 0; i <index; i++) {
                    position += contentAdapter.computeSectionItemCount(i) + 1;
                }
                contentListView.setSelection(position);
            }
        });
        contentAdapter.setOnTagSelectListener(new TagListAdapter.OnTagSelectListener() {
            @Override
            public void onTagSelect(View view, int typeIndex, int tagIndex, boolean isSelected) {
                // The lists are edited first, then refreshViews rebuilds the copies from them, and
                // finally the touched type is highlighted on the left.
                updateSelection(typeIndex, tagIndex, isSelected);
                refreshViews();
                tagTypeAdapter.setSelectedPosition(typeIndex);
                tagTypeRecyclerView.scrollToPosition(typeIndex);
            }
        });
        contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int x = 0, y = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        // When the content list comes to rest at its bottom or top, the left list
                        // is pinned to its last or first type.
                        if (contentListView.getLastVisiblePosition() == contentListView.getCount() - 1) {
                            tagTypeRecyclerView.scrollToPosition(tagTypeAdapter.getItemCount() - 1);
                        }
                        if (contentListView.getFirstVisiblePosition() == 0) {
                            tagTypeRecyclerView.scrollToPosition(0);
                        }
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (ignoreNextScroll) {
                    syncTypeWithScroll(firstVisibleItem);

                } else {
                    ignoreNextScroll = true;
                }

            }
        });
    }

    /**
     * Adds up each type's header row and tags until the running total passes the top visible row.
     * Example: sizes 4 and 6 with row 5 gives type 1. The adapter and list are touched only when
     * the type actually changes.
     */
    private void syncTypeWithScroll(int firstVisibleItem) {
        int headerCount = 0;

        for (int i = 0; i < tagTypes.size(); i++) {
            headerCount += tagTypes.get(i).getTagList().size() + 1;
            //当顶部项索引 < headerCount时，则说明该标签类型在显示
            if (firstVisibleItem < headerCount) {
                if (i != currentTypeIndex) {
                    currentTypeIndex = i;
                    tagTypeAdapter.setSelectedPosition(i);
                    tagTypeRecyclerView.scrollToPosition(i);
                }
                break;
            }
        }
    }

    private void rebuildData() {
        // Order matters here. The copy resets counts and selections, usage is then counted from
        // the selected records, unavailable tags are dropped, and the selections are applied last
        // so they land on the fresh copies.
        copyTagTypes();
        //统计所选记录中各标签的使用情况
        if (selectedRecordIndexes.size() != 0) {
            for (int recordIndex : selectedRecordIndexes) {
                // Each recordIndex must be a valid position in TagListPlayActivity.tagLogList.
                markTagUsage(TagListPlayActivity.tagLogList.get(recordIndex));
            }
        }

        removeUnselectableTags();
        applySelectedTags();        //将已选择的标签应用到新的数据上
    }

    /**
     * Works on copies so the server list in tagTypeList keeps zero counts (set in buildTagTypeIndex)
     * and no selections across rebuilds.
     */
    private void copyTagTypes() {
        if (tagTypes == null) {
            tagTypes = new ArrayList<TagType>();
        }
        // Clearing rather than replacing keeps the list instance the adapters were given.
        tagTypes.clear();
        for (TagType originalTagType : tagTypeList) {
            TagType copiedTagType = new TagType();
            copiedTagType.cloneTagType(originalTagType);
            tagTypes.add(copiedTagType);
        }
    }

    private void applySelectedTags() {
        if (selectedTagNames != null) {
            for (String name : selectedTagNames) {
                // "1-不限" splits into "1" and "不限". A tag name that holds its own "-" keeps only
                // the text up to that dash.
                String[] nameParts = name.split("-");
                int typeIndex = Integer.parseInt(nameParts[0]);
                String tagName = nameParts[1];
                Tag tag = tagTypes.get(typeIndex).getTagsMapKeyByName().get(tagName);
                // Names the map does not hold are skipped and add nothing to selectCount.
                if (tag != null) {
                    tag.setSelected(true);
                    tagTypes.get(typeIndex).setSelectCount(tagTypes.get(typeIndex).getSelectCount() + 1);
                }
            }


            if (switchOpen) {   //标记“进球检测”类型标签不可点击
                Integer detectIndex = tagTypeIndexByName.get("进球检测");
                if (detectIndex != null) { //标记该类型的标签不可用
                    for (int k = 0; k < tagTypes.get(detectIndex).getTagList().size(); k++) {
                        tagTypes.get(detectIndex).getTagList().get(k).setCanUse(false);
                    }
                }

            } else {   //标记“球员类”类型标签不可点击
                Integer teamClassIndex = tagTypeIndexByName.get("球员类");
                if (teamClassIndex != null) { //标记该类型的标签不可用
                    for (int k = 0; k < tagTypes.get(teamClassIndex).getTagList().size(); k++) {
                        tagTypes.get(teamClassIndex).getTagList().get(k).setCanUse(false);
                    }

                }
            }

            // Each selected record index marks the tag at that position. This relies on the record
            // type's tag list still having one tag per tagLogList entry, in order, as
            // buildTagTypeIndex built it.
            Integer recordFilterIndex = tagTypeIndexByName.get("记录筛选");
            if (recordFilterIndex != null) {
                for (int recordIndex : selectedRecordIndexes) {
                    tagTypes.get(recordFilterIndex).getTagList().get(recordIndex).setSelected(true);
                    tagTypes.get(recordFilterIndex).setSelectCount(tagTypes.get(recordFilterIndex).getSelectCount() + 1);
                }
            }
        }
    }

    private void removeUnselectableTags() {
        // The loop stops before the last type, so that type keeps all its tags.
        for (int i = 0; i < tagTypes.size() - 1; i++) {
            TagType type = tagTypes.get(i);
            ArrayList<Tag> toBeRemoved = new ArrayList<Tag>();
            // Tags are gathered first and removed afterwards, so the index loop never walks a list
            // that is shrinking under it.
            for (int j = 0; j < type.getTagList().size(); j++) {
                Tag tag = type.getTagList().get(j);
                if (!TagListPlayActivity.tagNames.contains(tag.getTag())) {
                    toBeRemoved.add(tag);
                }
            }
            for (Tag tag : toBeRemoved) {
                type.getTagList().remove(tag);
            }
            toBeRemoved.clear();
        }
    }

    private void markTagUsage(TagLog recordData) {
        // For each point in the record, each of its tags is matched to a type by id and then to a
        // tag by value. useCount grows once per occurrence, while the point id is stored only
        // once. Two points both tagged X give X a useCount of 2 and two ids.
        for (MyPoint point : recordData.getTagList()) {
            for (Tag tag : point.getTags()) {
                for (TagType type : tagTypes) {
                    if (type.getId().equals(tag.getTagType())) {
                        for (Map.Entry<String, Tag> targetTag : type.getTagsMapKeyByName().entrySet()) {
                            Tag currentTag = targetTag.getValue();
                            // Tags without a value are skipped so equals is never called on null.
                            if (currentTag.getTag() != null) {
                                if (currentTag.getTag().equals(tag.getTag())) {
                                    currentTag.setUseCount(currentTag.getUseCount() + 1);
                                    if (!currentTag.getMyPointIdList().contains(point.getId()))
                                        currentTag.getMyPointIdList().add(point.getId());
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both exits close without calling setResult.
            case R.id.tv_cancle:case R.id.top_layout://点击空白区域退出
                finish();
                break;
            case R.id.select_selection_switch_lay:
                toggleSelectAll();
                break;
            // The result intent is set before the empty check. tagCount comes from the
            // updateCounts run that filterSelectedData is not part of.
            case R.id.bt_commit:
                filterSelectedData();
                setResultIntent();
                if(tagCount==0){
                    DialogHelper.showOneButtonDialog(this, null, "请选择标签！", "我知道了", null);
                    return;
                }
                finish();
                break;
        }
    }

    private void toggleSelectAll() {
        // The state is read before rebuildData and updateSelection run. Starting from "off", every
        // tag gets selected, and from "on" every tag gets deselected.
        boolean allSelected = "on".equals(selectionSwitchLayout.getTag());
        // Only the names are cleared here. Record indexes are added or removed by the
        // updateSelection calls below, one per record tag.
        selectedTagNames.clear();
        rebuildData();      //重建选择数据。可以清空已选的标签数据

        for (int i = 0; i < tagTypes.size(); i++) {
            ArrayList<Tag> items = tagTypes.get(i).getTagList();
            for (int j = 0; j < items.size(); j++) {
                updateSelection(i, j, !allSelected);
            }
        }
        refreshViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停Presenter
        if (tagSelectPresenter != null) {
            tagSelectPresenter.onPause();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tagTypeList != null) {
            tagTypeList.clear();
        }
        tagTypeList = null;
        if (tagTypes != null) {
            tagTypes.clear();
        }
        tagTypes = null;
        if (tagTypeIndexByName != null) {
            tagTypeIndexByName.clear();
        }
        tagTypeIndexByName = null;
    }

    private void filterSelectedData() {
        try {
            if (selectedTagNames == null) {
                selectedTagNames = new ArrayList<String>();
            }
            selectedTagValues.clear();
            selectedPointIds.clear();
            // Only the type at position 1 supplies values, deduplicated, for the other-tag test in
            // collectPointIds.
            for (Tag tag : tagTypes.get(1).getTagList()) {
                if (tag.isSelected()) {
                    if (!selectedTagValues.contains(tag.getTag())) {
                        selectedTagValues.add(tag.getTag());
                    }
                }
            }

            // Every type except the last is scanned, and each selected tag passes its point ids
            // on.
            for (int i = 0; i < tagTypes.size() - 1; i++) {
                List<Tag> tagList = tagTypes.get(i).getTagList();
                for (int j = 0; j < tagList.size(); j++) {
                    if (tagList.get(j).isSelected()) {
                        // toAdd is true here, since only selected tags reach this call.
                        collectPointIds(tagList.get(j), tagList.get(j).isSelected());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "filterSelectedData()：筛选数据出错 " + e.getMessage());
        }
    }

    private void setResultIntent() {
        // If any of the three lists is empty, setResult is not called at all.
        if (selectedPointIds.size() != 0 && selectedTagNames.size() != 0 && selectedRecordIndexes.size() != 0) {
            Intent data = new Intent();
            data.putExtra("selectMyPointIdList", (Serializable) selectedPointIds);
            data.putExtra("selectTags", (Serializable) selectedTagNames);
            data.putExtra("selectRecordSet", (Serializable) selectedRecordIndexes);
            data.putExtra("mSwitchOpen", switchOpen);
            setResult(20, data);
        }
    }

    private void collectPointIds(Tag source, boolean toAdd) {
        boolean allSelected = "on".equals(selectionSwitchLayout.getTag());
        for (String myPointId : source.getMyPointIdList()) {    //遍历所有的点数据
            // With the switch off, or with everything selected, every point of the tag is kept
            // without further checks.
            if (!switchOpen || allSelected) { //未开启点视或全选时，将所有点添加至:selectedPointIds
                if (toAdd && !selectedPointIds.contains(myPointId)) {
                    selectedPointIds.add(myPointId);
                }
                continue;
            } else if (source.getTagType().equals(teamClassTypeId)) {//“点视”状态下的球员分级标签不影响点的集合
                break;
            }

            MyPoint point = null;
            // The first record whose id map holds the point is the one used.
            for (TagLog record : TagListPlayActivity.tagLogList) {
                point = record.getTagListMapKeyById().get(myPointId);
                if (point != null) {
                    break;
                }
            }
            if (point == null) {
                Log.e(TAG, "没有找到指定的点：id=" + myPointId);
                continue;
            }
            boolean hasOtherTags = false;

            for (String tagValue : selectedTagValues) {
                HashMap<String, Tag> map_tag = point.getTagsMapKeyByTagId();
                // A point is kept when its tag map has a key equal to one of selectedTagValues and
                // holds more than one entry. A map with two entries, one of them matching, is
                // kept, while a map with a single matching entry is not.
                if (map_tag.containsKey(tagValue) && map_tag.size() > 1) {
                    hasOtherTags = true;
                    break;
                }
            }
            if (toAdd && hasOtherTags && !selectedPointIds.contains(myPointId)) {
                selectedPointIds.add(myPointId);
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Applies the slide-out animation on every close path, including the one from initView.
        overridePendingTransition(0, R.anim.flipper_bottom_out);
    }

    @Override
    public void deliverResult(TagListEvent event) {
        // Code 1 is treated as success. Any other code only shows the event message.
        if (event.code == 1) {
            // A null list keeps the previously loaded types.
            if (event.data.tagTypeList != null) {
                tagTypeList.clear();
                tagTypeList.addAll(event.data.tagTypeList);
            }

            buildTagTypeIndex();
            // If either list is empty, toggleSelectAll runs. The view tag starts as "off", so the
            // first load selects everything.
            if (selectedTagNames == null || selectedRecordIndexes == null || selectedTagNames.size() == 0 || selectedRecordIndexes.size() == 0) {
                toggleSelectAll();
            } else {
                refreshViews();
            }
        } else {
            ToastUtil.showToast(this, event.message);
        }
    }

    private void buildTagTypeIndex() {
        tagTypeIndexByName.clear();
        TagType source = null;
        for (int i = 0; i < tagTypeList.size(); i++) {
            TagType type = tagTypeList.get(i);
            // A name that appears twice keeps the later index.
            tagTypeIndexByName.put(type.getName(), i);
            // The server counts the team's uses; this filter counts this video's clips (markTagUsage).
            for (Tag tag : type.getTagList()) {
                tag.setUseCount(0);
            }
            // When several names contain "记录", the last one becomes the record type.
            if (type.getName().contains("记录")) {
                source = type;
            }
            if (type.getName().contains("球员类")) {
                teamClassTypeId = type.getId();
            }
        }
        if (source != null) {
            // The server list itself is changed, so every later copy carries the record tags and
            // this id.
            source.setId(userSelectTypeId);
            ArrayList<Tag> tags = new ArrayList<Tag>();
            // One tag per record, in tagLogList order. Its useCount is the record's point count
            // and its name is the user's nickname.
            for (TagLog data : TagListPlayActivity.tagLogList) {
                Tag tag = new Tag();
                tag.setId(data.getId());
                tag.setUseCount(data.getTagList().size());
                tag.setTagType(userSelectTypeId);
                tag.setName(data.getUser().getNickname());
                tag.setCreateTime(data.getCreateTime());
                tag.setId(data.getId());
                tags.add(tag);
            }
            source.setTagList(tags);
        }
    }

    private void updateSelection(int typeIndex, int tagIndex, boolean selected) {
        String typeId = tagTypes.get(typeIndex).getId(); //标签类型id
        // For example, typeIndex 1 with tag "不限" becomes "1-不限".
        String tagName = typeIndex + "-" + tagTypes.get(typeIndex).getTagList().get(tagIndex).getName();//标签类型索引 + 标签名称 组成 标签名 [typeIndex-tagName]
        if (selected) {
            // Record-type tags are tracked by position, and every other tag by name.
            if (userSelectTypeId.equals(typeId)) {
                if (!selectedRecordIndexes.contains(tagIndex)) {
                    selectedRecordIndexes.add(tagIndex);
                }
            } else if (!selectedTagNames.contains(tagName)) {
                selectedTagNames.add(tagName);
            }
        } else {
            if (userSelectTypeId.equals(typeId)) {
                if (selectedRecordIndexes.contains(tagIndex)) {
                    // The cast makes remove work by value. Passing a plain int would remove by
                    // position instead.
                    selectedRecordIndexes.remove((Integer) tagIndex);
                }
            } else if (selectedTagNames.contains(tagName)) {
                selectedTagNames.remove(tagName);
            }
        }
    }


    private void refreshViews() {
        rebuildData();
        tagTypeAdapter.setTagTypes(tagTypes);
        contentAdapter.setTagTypes(tagTypes);

        tagTypeAdapter.notifyDataSetChanged();
        contentAdapter.notifyDataSetChanged();

        int total = contentAdapter.getCount();
        // Treats getCount minus the number of types as the number of selectable tags. With 3 types
        // holding 10 tags, the count is 13, so 10 selections mean all are selected.
        boolean selectedAll = selectedTagNames.size() + selectedRecordIndexes.size() == total - tagTypeAdapter.getItemCount();
        selectionSwitchLayout.setTag(selectedAll ? "on" : "off");
        selectionSwitchImage.setImageResource(selectedAll ? R.mipmap.ic_select_light : R.mipmap.ic_select);
        updateCounts();
    }

    /**
     * Read when the user commits, and set only by updateCounts.
     */
    int tagCount=0;//选中标签的个数
    int selectedVideoCount = 0;//选中视频的个数

    private synchronized void updateCounts() {
        // Runs first so that selectedPointIds matches the current lists.
        filterSelectedData();

        tagCount = 0;
        selectedVideoCount = 0;
        // For each selected record, a point counts as one video when its id was selected, and its
        // tags are added to tagCount. A record with points of 2 and 1 tags, both selected, gives 2
        // videos and 3 tags.
        for (Integer selectedRecord : selectedRecordIndexes) {
            List<MyPoint> list =TagListPlayActivity.tagLogList.get(selectedRecord).getTagList();
            for (MyPoint point : list) {
                if (selectedPointIds.contains(point.getId())) {
                    selectedVideoCount++;
                    tagCount+=point.getTags().size();
                }
            }
        }
        selectedTagCountView.setText(String.valueOf(tagCount));
        selectedVideoCountView.setText(String.valueOf(selectedVideoCount));
    }
}
