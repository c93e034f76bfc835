/*
 * Edits the user's roles, playing position and jersey number in the team saved under
 * "key_last_team". onCreate shows the role text passed in the "role_text" extra and asks
 * GenericEventPresenter for the saved roles; its result fills selectedRoles and the fields. The
 * roles dialog and the position picker change the same state, and buildRolesText shows or hides
 * the position and jersey rows depending on whether the player role is chosen. The save button
 * runs submit, which checks the input and asks UpdateRolePresenter to save, with the values read
 * back through getRoles, getPosition and getJerseyNum.
 */
package cn.zallenia.jj.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.event.GenericEvent;
import cn.zallenia.jj.event.SaveRoleEvent;
import cn.zallenia.jj.g.presentation.MyRolesView;
import cn.zallenia.jj.g.presentation.PositionRolesView;
import cn.zallenia.jj.presenter.GenericEventPresenter;
import cn.zallenia.jj.presenter.UpdateRolePresenter;
import cn.zallenia.jj.util.PickerPopup;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/** *                   我的权限-我的角色 */
public class MyRoleActivity extends BaseActivity implements View.OnClickListener, PositionRolesView, MyRolesView {
    private View cutline2;
    private TextView rolesText;
    private TextView positionText;
    private EditText jerseyNumText;
    private View positionLayout;
    private View jerseyNumLayout;
    private View cutline1;
    private GenericEventPresenter genericEventPresenter;
    private UpdateRolePresenter updateRolePresenter;
    /**
     * Chosen role codes, each 1 (coach), 2 (player) or 3 (technical statistics); filled by the
     * load result and by the roles dialog, and returned as an array by getRoles.
     */
    ArrayList<Integer> selectedRoles = new ArrayList<>();

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("我的角色");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRightImage.setVisibility(View.GONE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("保存");
        titleRightLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_role);
        // This text is shown only until the saved roles arrive, after which buildRolesText
        // replaces it.
        String tempRoleText = getIntent().getStringExtra("role_text");
        genericEventPresenter = new GenericEventPresenter(this);
        genericEventPresenter.onResume();
        genericEventPresenter.loadMyRoles(getTeamId());
        // Created here but resumed only in submit, just before each save request.
        updateRolePresenter = new UpdateRolePresenter(this);

        findViewById(R.id.team_roles_lay).setOnClickListener(this);
        positionLayout = findViewById(R.id.team_position_lay);
        positionLayout.setOnClickListener(this);
        jerseyNumLayout = findViewById(R.id.team_jessery_num_lay);
        jerseyNumLayout.setOnClickListener(this);
        cutline1 = findViewById(R.id.cutline1);
        cutline2 = findViewById(R.id.cutline2);
        rolesText = (TextView) findViewById(R.id.team_roles);
        positionText = (TextView) findViewById(R.id.team_position);
        jerseyNumText = (EditText) findViewById(R.id.team_jessery_num);
        rolesText.setText(tempRoleText);
    }

    @Override
    public String getTeamId() {
        return PreferenceHelper.getInstance().getString("key_last_team");
    }

    @Override
    public Integer[] getRoles() {
        return selectedRoles.toArray(new Integer[selectedRoles.size()]);
    }

    @Override
    public String getPosition() {
        return positionText.getText().toString();
    }

    @Override
    public int getJerseyNum() {
        // Returns -1 when the field is empty or not a whole int; for example "07" gives 7, while
        // "99999999999" overflows, throws and gives -1, which submit then rejects through its 0 to
        // 99 check.
        int num = -1;
        if (!TextUtils.isEmpty(jerseyNumText.getText().toString())) {
            try {
                num = Integer.parseInt(jerseyNumText.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    @Override
    public void deliverResult(SaveRoleEvent event) {
        if (event.code == 1) {
            ToastUtil.show(this, "修改成功");
            finish();
        } else {
            ToastUtil.show(this, event.message);
        }
        updateRolePresenter.onPause();
    }

    @Override
    public void deliverResult(GenericEvent event) {
        if (event.code == 1) {
            // Clearing first makes the loaded roles replace any earlier choice instead of adding
            // to it.
            selectedRoles.clear();
            for (int role : event.data.roles) {
                selectedRoles.add(role);
            }
            // Building the text also shows or hides the position and jersey rows for the loaded
            // roles.
            rolesText.setText(buildRolesText());
            positionText.setText(event.data.position);
            // A negative jersey number leaves the field as it was, so a negative value is never
            // shown.
            if (event.data.jerseyNum >= 0) {
                jerseyNumText.setText(String.valueOf(event.data.jerseyNum));
            }

        } else {
            ToastUtil.show(this, event.message);
        }
        // Paused on success and on failure; the load in onCreate is this presenter's only request.
        genericEventPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        genericEventPresenter.onPause();
        updateRolePresenter.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.team_roles_lay:
                showRolesDialog();
                break;
            case R.id.team_position_lay:
                showPositionPicker(view);
                break;
            case R.id.title_right_layout:
                submit();
                break;
        }
    }

    private void submit() {
        // Without a stored team the click does nothing and shows no message.
        if (TextUtils.isEmpty(getTeamId())) {
            return;
        }
        if (getRoles() == null || getRoles().length < 1) {
            ToastUtil.show(this, "请选择角色");
            return;
        }
        // Position and jersey are required only while their rows are visible, which buildRolesText
        // arranges when the player role is chosen; a coach-only choice skips these checks.
        if (positionLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(getPosition())) {
                ToastUtil.show(this, "请选择位置");
                return;
            }
            if (TextUtils.isEmpty(jerseyNumText.getText())) {
                ToastUtil.show(this, "请填写球衣号码");
                return;
            }
            // For example "100" parses to 100 and is rejected, while "0" and "99" pass.
            if (getJerseyNum() < 0 || getJerseyNum() > 99) {
                ToastUtil.show(this, "球衣号码选择范围为0~99");
                return;
            }
        }
        // The presenter is resumed for each save and paused again in deliverResult or onStop.
        updateRolePresenter.onResume();
        updateRolePresenter.updateRole();
    }

    private void showRolesDialog() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        dialog.setContentView(R.layout.dialog_team_roles);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Box i stands for role i + 1, so role 1 is the first box and role 3 the last.
        final CheckBox[] checkBoxes = {
                (CheckBox) dialog.findViewById(R.id.checkBox_2),
                (CheckBox) dialog.findViewById(R.id.checkBox_3),
                (CheckBox) dialog.findViewById(R.id.checkBox_4),
        };
        // 显示已选状态
        for (int i = 0; i < selectedRoles.size(); i++) {
            // Each stored role must be 1, 2 or 3 to index this array; for example selectedRoles
            // [2, 3] checks the second and third boxes.
            checkBoxes[selectedRoles.get(i) - 1].setChecked(true);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_pop_cancel:
                        // Cancel closes the dialog and leaves selectedRoles untouched.
                        dialog.cancel();
                        break;
                    case R.id.tv_pop_confirm:
                        // Confirm rebuilds the list from the boxes in order, so the roles come out
                        // sorted and without duplicates; for example first and third boxes checked
                        // gives [1, 3].
                        selectedRoles.clear();
                        for (int i = 0; i < checkBoxes.length; i++) {
                            if (checkBoxes[i].isChecked()) {
                                selectedRoles.add(i + 1);
                            }
                        }
                        rolesText.setText(buildRolesText());
                        dialog.cancel();
                        break;
                }
            }
        };

        dialog.findViewById(R.id.tv_pop_cancel).setOnClickListener(listener);
        dialog.findViewById(R.id.tv_pop_confirm).setOnClickListener(listener);
        dialog.show();
    }

    /**
     * Joins the role names with "/" in list order; for example [1, 2] builds "/教练/球员", and the
     * leading slash is then removed to give "教练/球员". An empty list gives "".
     */
    private String buildRolesText() {
        StringBuilder roleTexts = new StringBuilder();
        for (int i = 0; i < selectedRoles.size(); i++) {
            if (selectedRoles.get(i) == 1) {
                roleTexts.append("/教练");
            } else if (selectedRoles.get(i) == 2) {
                roleTexts.append("/球员");
            } else if (selectedRoles.get(i) == 3) {
                roleTexts.append("/技术统计");
            }
        }
        String roles = roleTexts.toString();
        if (roles.startsWith("/")) {
            roles = roles.substring(1);
        }
        // The position and jersey rows are shown only when the player role is in the text, and
        // that visibility also decides whether submit checks them.
        setJerseyVisible(roles.contains("球员"));
        return roles;
    }

    private void setJerseyVisible(boolean visible) {
        if (visible) {
            positionLayout.setVisibility(View.VISIBLE);
            jerseyNumLayout.setVisibility(View.VISIBLE);
            cutline1.setVisibility(View.VISIBLE);
            cutline2.setVisibility(View.VISIBLE);
        } else {
            positionLayout.setVisibility(View.GONE);
            jerseyNumLayout.setVisibility(View.GONE);
            cutline1.setVisibility(View.GONE);
            cutline2.setVisibility(View.GONE);
        }
    }

    private void showPositionPicker(View view) {
        List<String> positions = new ArrayList<>();//第一类表
        positions.add("组织后卫");
        positions.add("得分后卫");
        positions.add("大前锋");
        positions.add("小前锋");
        positions.add("中锋");
        // Only a list of positions is passed; onPick copies the chosen group value into the
        // position field that getPosition reads.
        PickerPopup picker = new PickerPopup(this, positions, null, null, 0, 0, 0);
        picker.setPickListener(new PickerPopup.OnPickListener() {
            @Override
            public void onPick(String groupValue, String childValue, String unitValue) {
                positionText.setText(groupValue);
            }
        });
        picker.showAtBottom(view);
    }

}
