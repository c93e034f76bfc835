/*
 * Shows the tags of one tag type for the current team in a list, adds a tag through an input
 * dialog after a permission check, and deletes a tag after a long press and a confirmation.
 * Loading, adding and deleting all go through tagPresenter, and each result returns to
 * deliverResult(TagResponse2), where action 2 means load, 0 means add and 1 means delete. A
 * successful add or delete reloads the list. Adding takes two steps: teamPresenter asks whether
 * the user manages the current team, and if not, permissionPresenter fetches the user's permission
 * codes. The team id is read again from the "key_last_team" preference on every request.
 */
package cn.zallenia.jj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.TagLibDetailAdapter;
import cn.zallenia.jj.event.JurisdictionEvent;
import cn.zallenia.jj.event.ManagerResponse;
import cn.zallenia.jj.event.TagResponse2;
import cn.zallenia.jj.g.presentation.TeamTagView;
import cn.zallenia.jj.g.presentation.ManagerCheckView;
import cn.zallenia.jj.g.presentation.MyJurisdictionView;
import cn.zallenia.jj.presenter.JurisdictionPresenter2;
import cn.zallenia.jj.presenter.ManagerCheckPresenter;
import cn.zallenia.jj.presenter.TagPresenter;
import cn.zallenia.jj.util.DialogHelper;
import cn.zallenia.jj.util.LoadingDialog;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.model.Tag;
import cn.zallenia.jj.model.request.TagRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义标签库
 * 1、添加（添加要判断权限）
 * 2、删除
 */

public class SelfDefineTagLibActivity extends BaseListActivity implements View.OnClickListener,
        TagLibDetailAdapter.OnTagLongClickListener, TeamTagView, ManagerCheckView, MyJurisdictionView {
    /**
     * Tag type id from the intent extra, sent with every load and add request.
     */
    private String tagTypeId;
    private String name;
    /**
     * Add button; it is greyed and made unclickable once the list holds 100 tags.
     */
    private View addTagView;
    private View commitView;
    /**
     * Built lazily by initTagDialog together with tagInput and commitView, so tagInput is null
     * until the dialog has been opened once.
     */
    private Dialog tagDialog;
    private EditText tagInput;
    private TextView alreadyAddText;
    private TagLibDetailAdapter tagAdapter;

    private TagPresenter tagPresenter;
    private ManagerCheckPresenter teamPresenter;
    private JurisdictionPresenter2 permissionPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_define_tag_lib);

        Intent intent = getIntent();
        tagTypeId = intent.getStringExtra("tagTypeId");
        name = intent.getStringExtra("name");
        titleText.setText(name);

        teamPresenter = new ManagerCheckPresenter(this);
        permissionPresenter = new JurisdictionPresenter2(this);

        addTagView = findViewById(R.id.add_defined_tag);
        addTagView.setOnClickListener(this);

        alreadyAddText = (TextView) findViewById(R.id.already_add);
        tagAdapter = new TagLibDetailAdapter();
        tagAdapter.setLongClickEnabled(true);
        setupRecyclerView(tagAdapter);
        // Paging is turned off; each load asks for the whole list of this tag type.
        canLoadMore = false;
        tagAdapter.setOnTagLongClickListener(this);

        tagPresenter = new TagPresenter(this);
        // The presenter is resumed before setLoadType(0) sends the first request. onStop pauses it
        // again and onStart resumes it.
        tagPresenter.onResume();
        // The overridden setLoadType sends the first list request.
        setLoadType(0);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setLoadType(int loadType) {
        super.setLoadType(loadType);
        // loadType is passed to the base class only; every call reloads the full tag list for this
        // type and team.
        tagPresenter.loadTagList(PreferenceHelper.getInstance().getString("key_last_team"), tagTypeId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_defined_tag://添加自定义标签
                checkPermissionAndAdd();
                break;
            // Commit button inside the dialog. Input is trimmed first, so "  进攻  " counts as 2
            // characters and passes, while blank input or more than 10 characters is rejected with
            // a toast.
            case R.id.commit:
                String input = tagInput.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show(this, "输入不能为空");
                } else if (input.length() > 10) {
                    ToastUtil.show(this, "不得超过10个字");
                } else {
                    TagRequest request = new TagRequest(input, tagTypeId, PreferenceHelper.getInstance().getString("key_last_team"));
                    tagPresenter.addTag(request);
                    // The dialog closes before the server answers. Its EditText is not cleared, so
                    // the old text reappears the next time the dialog opens.
                    dismissTagDialog();
                }
                break;
        }
    }

    private void checkPermissionAndAdd() {
        // teamPresenter is resumed only for this check and paused again at the end of
        // deliverResult(ManagerResponse).
        teamPresenter.onResume();
        teamPresenter.checkCurrentTeamManager();
        // The loading dialog stays up until one of the permission result handlers cancels it.
        LoadingDialog.getInstance(this).show();
    }

    private void initTagDialog() {
        // The dialog is built once and reused. Its commit click goes to this activity's onClick.
        if (tagDialog == null) {
            tagDialog = new Dialog(this, R.style.NommalDialog);
            tagDialog.setContentView(R.layout.dlg_self_define_tag);
            tagInput = (EditText) tagDialog.findViewById(R.id.tag_input);
            commitView = tagDialog.findViewById(R.id.commit);
            commitView.setOnClickListener(this);
        }
    }

    private void showTagDialog() {
        if (tagDialog == null) {
            initTagDialog();
        }
        if (!tagDialog.isShowing()) {
            tagDialog.show();
        }
    }

    private void dismissTagDialog() {
        if (tagDialog != null && tagDialog.isShowing()) {
            tagDialog.cancel();
        }
    }

    @Override
    public void deliverResult(TagResponse2 response) {
        // loadFinish runs for every load result, whatever the code, so the list's loading state
        // ends even on failure.
        if (response.action == 2) {
            loadFinish();
        }
        if (response.code == 1) {
            if (response.action == 2) {//加载标签
                List<Tag> tagList = response.data.tagList;
                int tagCount = tagList.size();
                // Shows the count against the fixed cap of 100. For example, 100 tags shows "已添加
                // 100/100" and disables the add button.
                alreadyAddText.setText("已添加 " + tagCount + "/" + 100);
                // The cast requires the response's tag list to be an ArrayList.
                tagAdapter.setItems((ArrayList<Tag>) tagList);
                if (tagCount >= 100) {
                    addTagView.setBackgroundColor(getResources().getColor(R.color.button_grey));
                    addTagView.setClickable(false);
                } else {
                    addTagView.setClickable(true);
                    addTagView.setBackgroundColor(getResources().getColor(R.color.title_bg_color));
                }
            } else if (response.action == 0) {//添加标签
                ToastUtil.show(this, "增加成功");
                // A successful add or delete reloads the whole list, so the count and the button
                // state are recomputed.
                setLoadType(0);
            } else if (response.action == 1) {//删除标签
                ToastUtil.show(this, "删除成功");
                setLoadType(0);
            }
        } else {
            // Any code other than 1 shows the server message, whichever action failed.
            ToastUtil.show(this, response.message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start this resumes the presenter a second time, after onCreate has already
        // resumed it.
        tagPresenter.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both presenters pause when the screen stops; teamPresenter pauses itself in its own
        // result handler.
        tagPresenter.onPause();
        permissionPresenter.onPause();
    }

    @Override
    public String getTeamId() {
        // Also used as the team id for delete requests.
        return PreferenceHelper.getInstance().getString("key_last_team");
    }

    @Override
    public void deliverResult(ManagerResponse response) {
        if (response.code == 1) {
            // Managers get the dialog at once; other users move on to the permission lookup, which
            // cancels the loading dialog itself.
            if (response.data.manager) {//管理员有权限
                LoadingDialog.getInstance(this).cancelLoading();
                showTagDialog();
            } else {//球员判断权限
                permissionPresenter.onResume();
                permissionPresenter.loadCurrentJurisdiction();
            }
        } else {
            ToastUtil.show(this, response.message);
            LoadingDialog.getInstance(this).cancelLoading();
        }
        // Paused on every branch, after the result has been handled.
        teamPresenter.onPause();
    }

    //球员权限判断
    @Override
    public void deliverResult(JurisdictionEvent event) {
        // Permission codes are copied into a list so contains can be used; only code 4 opens the
        // add dialog.
        if (event.code == 1) {
            int[] jurisdictions = event.data.jurisdictions;
            ArrayList<Integer> list = new ArrayList<Integer>();
            for (int i : jurisdictions) {
                list.add(i);
            }
            if (list.contains(4)) {//有权限
                showTagDialog();
            } else {
                ToastUtil.show(this, "您未拥有此权限，请联系球队管理员");
            }
        } else {
            ToastUtil.show(this, event.message);
        }
        // The loading dialog is cancelled on every branch, which ends the check that started in
        // checkPermissionAndAdd.
        LoadingDialog.getInstance(this).cancelLoading();
        permissionPresenter.onPause();
    }

    @Override
    public void onTagLongClick(final Tag tag) {
        DialogHelper.showTwoButtonDialog(this, "", "确定删除此标签吗？",
                "取消", null, "确定", new Runnable() {
                    @Override
                    public void run() {
                        tagPresenter.deleteTag(tag.getId(), getTeamId());
                    }
                });
    }
}
