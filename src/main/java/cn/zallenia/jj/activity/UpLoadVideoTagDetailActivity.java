/*
 * Manages the player tags of one team, passed in as the "teamId" extra. Tags are loaded through
 * TagPresenter into TagLibDetailAdapter; saving the add panel creates a "number号 name" tag,
 * deleting goes through a confirmation dialog, and a successful add or delete reloads the list.
 * The add panel opens only after a permission check: ManagerCheckPresenter asks whether the user
 * manages the team, and if not, JurisdictionPresenter2 fetches the user's permissions. Each tag
 * request is bracketed by startTagRequests and stopTagRequests, which resume or pause the
 * presenter and show or hide the shared loading dialog.
 */
package cn.zallenia.jj.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.TagLibDetailAdapter;
import cn.zallenia.jj.event.JurisdictionEvent;
import cn.zallenia.jj.event.ManagerResponse;
import cn.zallenia.jj.event.TagResponse2;
import cn.zallenia.jj.g.presentation.TeamTagView;
import cn.zallenia.jj.g.presentation.ManagerCheckView;
import cn.zallenia.jj.g.presentation.MyJurisdictionView;
import cn.zallenia.jj.model.Tag;
import cn.zallenia.jj.model.request.TagRequest;
import cn.zallenia.jj.presenter.JurisdictionPresenter2;
import cn.zallenia.jj.presenter.ManagerCheckPresenter;
import cn.zallenia.jj.presenter.TagPresenter;
import cn.zallenia.jj.util.DialogHelper;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.LoadingDialog;
import cn.zallenia.jj.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频标签详情
 */
public class UpLoadVideoTagDetailActivity extends BaseActivity implements View.OnClickListener,TeamTagView, ManagerCheckView,MyJurisdictionView{

    private TagLibDetailAdapter tagAdapter; //adapter

    private LinearLayout addTagLayout;
    private TagPresenter tagPresenter;
    private ManagerCheckPresenter managerCheckPresenter;
    private JurisdictionPresenter2 jurisdictionPresenter;
    private EditText nameEdit;
    private EditText jerseyNumberEdit;
    private View statusBarView;
    private RecyclerView tagRecyclerView;

    /**
     * 重置添加标签输入框
     */
    private void resetAddTagInput() {
        if (nameEdit != null) {
            nameEdit.setText("");
        }
        if (jerseyNumberEdit != null) {
            jerseyNumberEdit.setText("");
        }
        if (addTagLayout != null) {
            addTagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("本队球员");
        titleRightImage.setVisibility(View.GONE);
        titleLeftLayout.setOnClickListener(this);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(this);

        // Sizes the spacer view to the status bar height; the cast requires the spacer's parent to
        // be a LinearLayout.
        statusBarView = findViewById(R.id.add_tag_status_bar);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBarView.requestLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video_tag_detail);
        teamId = getIntent().getStringExtra("teamId");
        // Defaults to -1 when the extra is missing; only 1 changes the title.
        contentType = getIntent().getIntExtra("contentType", -1);
        if(contentType==1){
            titleText.setText("球员类");
        }
        // A missing or empty team id closes the screen, since every tag request is scoped to
        // teamId.
        if (TextUtils.isEmpty(teamId)) {
            finish();
        }
        managerCheckPresenter = new ManagerCheckPresenter(this);
        jurisdictionPresenter = new JurisdictionPresenter2(this);
        // Called with null only to create tags and tagIds, because initView passes tags to the
        // adapter and must see a non-null list.
        refreshTags(null);
        initView();
        loadTags();
    }

    /**
     * A null argument only initialises the lists. A non-null argument replaces the contents of
     * tags, then marks the tags added here as removable.
     */
    private void refreshTags(List<Tag> tagList) {
        if (tags == null) {
            tags = new ArrayList<>();
        }

        if (tagIds == null) {
            tagIds = new ArrayList<>();
        }

        if (tagList != null) {
            // Contents are replaced in place, so the adapter keeps holding the same list object.
            tags.clear();
            tags.addAll(tagList);

            for (Tag tag : tags) {
                // Only tags whose ids came back from an add made on this screen are flagged; tags
                // that existed before the screen opened are not.
                if (tagIds.contains(tag.getId())) {
                    tag.setCanRemove(true);
                }
            }
            if (tagAdapter != null) {
                tagAdapter.setItems(tags);
            }
        }
    }
    /**
     * The list the adapter shows; refreshTags creates it once and afterwards only refills it.
     */
    private ArrayList<Tag> tags;

    private void initView() {
        tagRecyclerView = (RecyclerView) findViewById(R.id.tag_detail_rcv);
        tagRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tagAdapter = new TagLibDetailAdapter();
        tagRecyclerView.setAdapter(tagAdapter);
        tagAdapter.setItems(tags);
        // A click on any tag row is treated as a request to delete that row.
        tagAdapter.setTagClickListener(new TagLibDetailAdapter.TagClickListener<Tag>() {
            @Override
            public void onClick(View view) {
                try {
                    // The clicked view carries its view holder as its tag; a failed cast or lookup
                    // is logged and the click is dropped.
                    TagLibDetailAdapter.TagDetailViewHolder vh = (TagLibDetailAdapter.TagDetailViewHolder) view.getTag();
                    int position = vh.getPosition();
                    confirmDeleteTag(position);
                } catch (Exception ex) {
                    Log.e("ChildViewClickListener", ex.getMessage());
                }
            }
        });
        addTagLayout = (LinearLayout) findViewById(R.id.add_tag_layout);
        addTagLayout.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.user_name_edit);
        jerseyNumberEdit = (EditText) findViewById(R.id.jersey_number_edit);
        findViewById(R.id.add_tag_left_layout).setOnClickListener(this);
        findViewById(R.id.save_tag_layout).setOnClickListener(this);
        findViewById(R.id.next_step).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next_step:
                // The loading dialog shown here stays up until a manager or permission result
                // closes it.
                managerCheckPresenter.onResume();
                managerCheckPresenter.checkCurrentTeamManager();
                LoadingDialog.getInstance(this).show();
                break;
            //点击添加标签内部关闭按钮
            case R.id.add_tag_left_layout:
                // Closing the panel also hides the soft keyboard and clears both inputs;
                // onBackPressed does the same.
                if (addTagLayout != null && addTagLayout.getVisibility() == View.VISIBLE) {
                    addTagLayout.setVisibility(View.GONE);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(addTagLayout.getWindowToken(), 0);
                    }
                    resetAddTagInput();
                }
                break;
            //点击添加标签内部保存按钮
            case R.id.save_tag_layout:
                saveTag();
                break;
            case R.id.title_left_layout:
                finish();
                break;
        }
    }
    private void showAddTagLayout() {
        // Reached from both permission paths once the user may add tags.
        if (addTagLayout != null && addTagLayout.getVisibility() == View.GONE) {
            addTagLayout.setVisibility(View.VISIBLE);
        }
    }


    //activity不可见时，停止加载数据
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses all three presenters and dismisses the loading dialog when the screen leaves the
        // foreground.
        stopTagRequests();
        managerCheckPresenter.onPause();
        jurisdictionPresenter.onPause();
    }

    /**
     * 停止拉取标签数据
     */
    private void stopTagRequests() {
        if (tagPresenter != null) {
            tagPresenter.onPause();
        }
        LoadingDialog.getInstance(this).cancelLoading();
    }

    /**
     * 请求标签数据
     */
    private void startTagRequests() {
        // The presenter is created on the first request and reused; it must be resumed before each
        // request because stopTagRequests pauses it after every response.
        if (tagPresenter == null) {
            tagPresenter = new TagPresenter(this);
        }
        tagPresenter.onResume();
        LoadingDialog.getInstance(this).show();
    }



    private void saveTag() {
        String userName = nameEdit.getText().toString().trim();
        // Validation stops at the first failure with a toast: empty name, empty number, number
        // outside 0 to 99, or an existing tag name.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(this, "姓名不能为空");
            return;
        }
        String jerseyNumber = jerseyNumberEdit.getText().toString();
        if (TextUtils.isEmpty(jerseyNumber)) {
            ToastUtil.showToast(this, "球衣号不能为空");
            return;
        }
        int number = Integer.parseInt(jerseyNumber);
        if (number < 0 || number > 99) {
            ToastUtil.showToast(this, "球衣号码选择范围为0~99");
            return;
        }
        // Joins the typed number text and the trimmed name, e.g. "7" and "Li" give "7号 Li"; the
        // number text is used as typed, so "07" gives "07号 Li".
        final String name = jerseyNumber + "号 " + userName;
        // Duplicates are checked by exact name, only against the tags currently loaded.
        for (Tag tag : tags) {
            if (tag.getName().equals(name)) {
                ToastUtil.showToast(this, "所添加的标签已存在");
                return;
            }
        }
        // Must run before addTag so that tagPresenter exists and is resumed.
        startTagRequests();
        TagRequest tag = new TagRequest(name, null, teamId);
        tagPresenter.addTag(tag);
    }


    //是否是现有标签，在删除时会用到
    private ArrayList<String> tagIds;

    private void confirmDeleteTag(int position) {
        // The request state starts before the dialog, so the loading dialog shows while the user
        // decides; the cancel button undoes it through stopTagRequests.
        startTagRequests();
        try {
            String name = tags.get(position).getName();
            // Kept in a field because the delete result handled in deliverResult needs it to
            // update tagIds.
            deletingTagId = tags.get(position).getId();
            DialogHelper.showTwoButtonDialog(this, null, "确定要删除：\"" + name + "\"标签吗？", "删除", new Runnable() {
                @Override
                public void run() {
                    tagPresenter.deleteTag(deletingTagId, teamId);
                }
            }, "取消", new Runnable() {
                @Override
                public void run() {
                    stopTagRequests();
                }
            });
        } catch (Exception ex) {
            // A position outside tags lands here, and the request state started above is undone.
            Log.e("deleteTag", ex.getMessage());
            stopTagRequests();
        }
    }

    private String deletingTagId; //正在删除的标签ID
    private String teamId;
    private int contentType;
    private void loadTags() {
        startTagRequests();
        // The answer arrives in deliverResult with actionType 2.
        tagPresenter.loadTagList(teamId, null);
    }

    @Override
    public void deliverResult(TagResponse2 result) {
        // Each tag response ends the request state first; add and delete then start a fresh load
        // through loadTags.
        stopTagRequests();
        String msg = null;
        // Code 0 is treated as failure and shows the server message; any other code is handled by
        // actionType.
        if (result.code == 0) {
            ToastUtil.showToast(this, result.message);
            return;
        }
        // Case 2 carries the tag list; an actionType outside 0 to 2 only ends the request.
        switch (result.actionType) {
            case 2:
                refreshTags(result.data.tagList);
                break;
            case 0: //添加结果
                if (!TextUtils.isEmpty(result.data.id)) {
                    // The new id is recorded before the reload so that refreshTags marks the new
                    // tag removable.
                    tagIds.add(result.data.id);
                }
                resetAddTagInput();
                loadTags();
                msg = "添加成功！";
                break;
            case 1: //删除标签结果
                msg = "删除成功！";
                if (!TextUtils.isEmpty(deletingTagId)) {
                    tagIds.remove(deletingTagId);
                }
                // Cleared so that a later delete result cannot act on a stale id.
                deletingTagId = null;
                loadTags();
                break;
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open add panel, hiding the keyboard and clearing the inputs, and
        // leaves the screen only when the panel is already hidden.
        if (addTagLayout != null && addTagLayout.getVisibility() == View.VISIBLE) {
            addTagLayout.setVisibility(View.GONE);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(addTagLayout.getWindowToken(), 0);
            }
            resetAddTagInput();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The presenter view interfaces read the team id through this getter.
     */
    @Override
    public String getTeamId() {
        return teamId;
    }

    @Override
    public void deliverResult(JurisdictionEvent result) {
        if(result.code==1){
            int[] arr = result.data.jurisdictions;
            // Boxing into a list allows the contains check below; e.g. permissions {1, 4} open the
            // panel, while {1, 2} show the no-permission toast.
            ArrayList<Integer> jurisdictions = new ArrayList<>();
            for (int jurisdiction : arr) {
                jurisdictions.add(jurisdiction);
            }
            //如果用户具有添加标签的权限(权限值为4)，则显示添加标签界面
            if(jurisdictions.contains(4)){
                showAddTagLayout();
            }else{
                ToastUtil.showToast(this, "您未拥有此权限，请联系球队管理员");
            }
        }else{
            ToastUtil.showToast(this, result.message);
        }
        // Closes the loading dialog started by next_step in every branch, then pauses the
        // permission presenter after its single request.
        LoadingDialog.getInstance(this).cancelLoading();
        jurisdictionPresenter.onPause();
    }

    @Override
    public void deliverResult(ManagerResponse managerResponse) {
        if(managerResponse.code==1){
            // A manager opens the panel at once; otherwise the loading dialog stays up while the
            // permission request runs, and its result closes it.
            boolean isManager = managerResponse.data.manager;
            //如果当前登录用户是球队管理者，则显示添加标签界面
            if(isManager){
                LoadingDialog.getInstance(this).cancelLoading();
                showAddTagLayout();
            }else{
                //请求用户的权限
                jurisdictionPresenter.onResume();
                jurisdictionPresenter.loadCurrentJurisdiction();
            }
        }else{
            ToastUtil.showToast(this,managerResponse.message);
            LoadingDialog.getInstance(this).cancelLoading();
        }
    }

}
