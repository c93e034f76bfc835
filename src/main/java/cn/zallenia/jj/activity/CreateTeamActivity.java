/*
 * A two-stage screen creates a team. First a form collects the team name, one or more roles and,
 * when the player role is chosen, a position and jersey number. After success a panel shows the
 * name with its first character as a logo. Every text edit, role confirmation and position pick
 * calls updateCommitState, which colours the commit button and makes it clickable only when the
 * form looks complete. commitTeam checks everything again, with a specific toast for each failure,
 * before asking the presenter to commit. The getters expose the form values through
 * TeamNameRolesView, and deliverResult switches to the success panel on code 1. The presenter is
 * resumed at creation and before each commit, and paused in onPause.
 */
package cn.zallenia.jj.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.presenter.CreateTeamPresenter;
import cn.zallenia.jj.g.presentation.TeamNameRolesView;
import cn.zallenia.jj.event.CreateTeamResponse;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.PickerPopup;
import cn.zallenia.jj.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateTeamActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TeamNameRolesView {

	private EditText teamNameInput;
	private TextView rolesText;
	private TextView positionText;
	private EditText numberInput;
	private View positionLayout;
	private View numberLayout;

	private View cutline1;
	private View cutline2;

	private View rolesArrow;
	private View positionArrow;

	private TextView teamNameText;

	private TextView logoText;

	private View setInfoLayout;
	private View successLayout;

	private View commitButton;

	private TextView titleView;
	private View titleRightLayout;

	private CreateTeamPresenter presenter;

	/**
	 * Selected role codes: 1 coach, 2 player, 3 statistics, taken from checkbox index plus one.
	 * The role dialog rebuilds them in checkbox order, so they are always ascending and never
	 * duplicated.
	 */
	ArrayList<Integer> roles = new ArrayList<>();

	/**
	 * Captured at commit time, so the success panel shows the name that was submitted.
	 */
	private String teamName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_team);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("创建球队");
		titleRightLayout = findViewById(R.id.title_right_layout);
		titleRightLayout.setVisibility(View.VISIBLE);
		titleRightLayout.setOnClickListener(this);
		presenter = new CreateTeamPresenter(this);
		presenter.onResume();
		setInfoLayout = findViewById(R.id.set_info_lay);
		successLayout = findViewById(R.id.create_success_lay);
		teamNameInput = (EditText) findViewById(R.id.team_name);
		rolesText = (TextView) findViewById(R.id.team_roles);
		positionText = (TextView) findViewById(R.id.team_position);
		numberInput = (EditText) findViewById(R.id.team_jessery_num);

		teamNameInput.addTextChangedListener(this);
		numberInput.addTextChangedListener(this);

		findViewById(R.id.team_roles_lay).setOnClickListener(this);
		positionLayout = findViewById(R.id.team_position_lay);
		positionLayout.setOnClickListener(this);
		numberLayout = findViewById(R.id.team_jessery_num_lay);
		numberLayout.setOnClickListener(this);

		cutline1 = findViewById(R.id.cutline1);
		cutline2 = findViewById(R.id.cutline2);

		rolesArrow = findViewById(R.id.roles_arrow);
		positionArrow = findViewById(R.id.position_arrow);
		logoText = (TextView) findViewById(R.id.create_success_team_logo);
		teamNameText = (TextView) findViewById(R.id.create_success_team_name);
		commitButton = findViewById(R.id.create_team_commit_tv);
		commitButton.setOnClickListener(this);
		setCommitEnabled(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		presenter.onPause();
	}

	@Override
	public void deliverResult(CreateTeamResponse result) {

		if (result.code == 1) {
			showCreateSuccess();
		} else {
			ToastUtil.showToast(this, result.message);
		}
	}

	@Override
	public String getTeamName() {
		return teamNameInput.getText().toString().trim();
	}

	@Override
	public Integer[] getRoles() {
		return roles.toArray(new Integer[roles.size()]);
	}

	@Override
	public String getPosition() {
		return positionText.getText().toString();
	}

	@Override
	public int getJerseyNum() {
		// Returns -1 for empty input, and also for input that parseInt rejects, such as a value
		// beyond int range. commitTeam treats -1 as out of range.
		if (TextUtils.isEmpty(numberInput.getText().toString())) {
			return -1;
		}
		int value = -1;
		try {
			value = Integer.parseInt(numberInput.getText().toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.create_team_commit_tv:
				commitTeam();
				break;
			case R.id.team_roles_lay:
				showRolesDialog();
				break;
			case R.id.team_position_lay:
				showPositionPicker(v);
				break;
			case R.id.title_right_layout:
				IntentHelper.startMainActivity(this);
				break;
			default:
				break;
		}
	}

	private void commitTeam() {
		// Checks run in form order and stop at the first failure. The position and number checks
		// apply only while the position row is visible, that is, when the roles include player.
		if (TextUtils.isEmpty(getTeamName())) {
			ToastUtil.showToast(this, "请输入球队名");
			return;
		}
		// Length counts UTF-16 characters of the trimmed name, so a name of 11 characters is
		// rejected.
		if (getTeamName().length() > 10) {
			ToastUtil.showToast(this, "球队名需1~10个字符");
			return;
		}
		if ((getRoles() == null) || (getRoles().length < 1)) {
			ToastUtil.showToast(this, "请选择角色");
			return;
		}
		if (positionLayout.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(getPosition())){
				ToastUtil.showToast(this, "请选择位置");
				return;
			}
			if (TextUtils.isEmpty(numberInput.getText())) {
				ToastUtil.showToast(this, "请填写球衣号码");
				return;
			}
			// Valid numbers are 0 to 99 inclusive: 100 is rejected, and so is the -1 that
			// getJerseyNum returns for unparsable text.
			if ((getJerseyNum() < 0) || (getJerseyNum() > 99)) {
				ToastUtil.showToast(this, "球衣号码选择范围为0~99");
				return;
			}
		}
		teamName = getTeamName();
		presenter.onResume();
		presenter.commit();
	}

	/**
	 * Shows or hides the position and number rows together with both separator lines.
	 */
	private void setPositionVisible(boolean visible) {
		if (visible) {
			positionLayout.setVisibility(View.VISIBLE);
			numberLayout.setVisibility(View.VISIBLE);
			cutline1.setVisibility(View.VISIBLE);
			cutline2.setVisibility(View.VISIBLE);
		} else {
			positionLayout.setVisibility(View.GONE);
			numberLayout.setVisibility(View.GONE);
			cutline1.setVisibility(View.GONE);
			cutline2.setVisibility(View.GONE);
		}
	}

	private void showRolesDialog() {
		final Dialog dialog = new Dialog(this, R.style.BottomDialog);
		dialog.setContentView(R.layout.dialog_team_roles);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		// Checkbox index i stands for role i + 1. Role r already chosen pre-checks box r - 1, so
		// the dialog reopens with the current selection.
		final CheckBox[] checkBoxes = new CheckBox[3];
		checkBoxes[0] = (CheckBox) dialog.findViewById(R.id.checkBox_2);
		checkBoxes[1] = (CheckBox) dialog.findViewById(R.id.checkBox_3);
		checkBoxes[2] = (CheckBox) dialog.findViewById(R.id.checkBox_4);

		for (int i = 0; i < roles.size(); i++) {
			checkBoxes[roles.get(i) - 1].setChecked(true);
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.tv_pop_cancel:
						dialog.cancel();
						break;
					case R.id.tv_pop_confirm:
						// Confirm replaces the whole selection with what is checked. Cancel leaves
						// roles and the text unchanged.
						roles.clear();
						for (int i = 0; i < checkBoxes.length; i++) {
							if (checkBoxes[i].isChecked()) {
								roles.add(i + 1);
							}
						}
						if (roles.size() > 0) {
							rolesArrow.setVisibility(View.GONE);
						} else {
							rolesArrow.setVisibility(View.VISIBLE);
						}
						// buildRolesText must run before updateCommitState, because it sets the
						// position rows' visibility, and updateCommitState reads the roles text
						// that this line writes.
						rolesText.setText(buildRolesText());
						updateCommitState();
						dialog.cancel();
						break;
					default:
						break;
				}
			}
		};
		dialog.findViewById(R.id.tv_pop_cancel).setOnClickListener(onClickListener);
		dialog.findViewById(R.id.tv_pop_confirm).setOnClickListener(onClickListener);
		dialog.show();
	}

	/**
	 * Joins role names with "/" by prefixing each one and then dropping the leading slash, e.g.
	 * roles 1 and 2 give "/教练/球员", which becomes "教练/球员". It also shows the position rows exactly
	 * when the text contains the player name.
	 */
	private String buildRolesText() {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < roles.size(); i++) {
			if (roles.get(i) == 1) {
				result.append("/教练");
			} else if (roles.get(i) == 2) {
				result.append("/球员");
			} else if (roles.get(i) == 3) {
				result.append("/技术统计");
			}
		}
		String roleText = result.toString();
		if (roleText.startsWith("/")) {
			roleText = roleText.substring(1);
		}
		setPositionVisible(roleText.contains("球员"));
		return roleText;
	}

	private void showPositionPicker(View view) {
		List<String> groups = new ArrayList<>();
		groups.add("组织后卫");
		groups.add("得分后卫");
		groups.add("大前锋");
		groups.add("小前锋");
		groups.add("中锋");
		// Offers the five basketball positions as a single column. The chosen value becomes the
		// position text and can make the form complete.
		PickerPopup popup = new PickerPopup(this, groups, null, null, 0, 0, 0);
		popup.setPickListener(new PickerPopup.OnPickListener() {
			@Override
			public void onPick(String groupValue, String childValue, String unitValue) {
				positionArrow.setVisibility(View.GONE);
				positionText.setText(groupValue);
				updateCommitState();
			}
		});
		popup.showAtBottom(view);
	}

	private void showCreateSuccess() {
		setInfoLayout.setVisibility(View.GONE);
		commitButton.setVisibility(View.GONE);
		successLayout.setVisibility(View.VISIBLE);
		teamNameText.setText(teamName);
		// The logo is the first character of the submitted name, which commitTeam guarantees is
		// non-empty.
		String logo = teamName.substring(0, 1);
		logoText.setText(logo);
		titleView.setText("创建成功");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		updateCommitState();
	}

	/**
	 * Only colour and clickability change, so an incomplete form cannot reach commitTeam through
	 * this button.
	 */
	private void setCommitEnabled(boolean enabled) {
		if (enabled) {
			commitButton.setBackgroundColor(getResources().getColor(R.color.title_bg_color));
			commitButton.setClickable(true);
		} else {
			commitButton.setBackgroundColor(getResources().getColor(R.color.button_grey));
			commitButton.setClickable(false);
		}

	}

	/**
	 * Enables commit when the name and roles are both non-empty, unless the roles include player
	 * and the position or number is still empty. For example, coach alone with a name is enabled,
	 * while player without a number is not. Unlike commitTeam, the name is not trimmed here.
	 */
	private void updateCommitState() {
		if ((teamNameInput.getText().length() > 0)
				&& (rolesText.getText().length() > 0)) {
			if ((rolesText.getText().toString().contains("球员"))
					&& ((positionText.getText().length() <= 0)
					|| (numberInput.getText().length() <= 0))) {
				setCommitEnabled(false);
			} else {
				setCommitEnabled(true);
			}
		} else {
			setCommitEnabled(false);
		}
	}
}
