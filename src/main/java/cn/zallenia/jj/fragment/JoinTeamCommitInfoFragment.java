/*
 * Form for joining a team. It shows the signed-in user's profile, lets the user pick roles in a
 * bottom dialog and a position in a picker, and reads a jersey number from a text field. Choosing
 * the player role reveals the position and jersey rows, and only then are they validated on
 * commit. A valid commit calls JoinTeamPresenter, which was built with this fragment as its
 * PositionRemarkView, whose getters expose the form values. deliverResult passes the joined team's
 * name to the host through OnTeamNameListener, or shows the error message.
 */
package cn.zallenia.jj.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.activity.JoinTeamActivity;
import cn.zallenia.jj.event.JoinTeamEvent;
import cn.zallenia.jj.model.User;
import cn.zallenia.jj.presenter.JoinTeamPresenter;
import cn.zallenia.jj.g.presentation.PositionRemarkView;
import cn.zallenia.jj.session.UserStore;
import cn.zallenia.jj.util.ImageLoader;
import cn.zallenia.jj.util.PickerPopup;
import cn.zallenia.jj.util.TextViewUtils;
import cn.zallenia.jj.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects roles, position and jersey number for joining a team. The team string from ARG_PARAM1
 * is returned as the team id.
 */
public class JoinTeamCommitInfoFragment extends BaseFragment implements View.OnClickListener, PositionRemarkView {

    private TextView userName;
    private TextView userBirthday;
    private TextView userSex;
    private TextView userHeight;
    private TextView userWeight;
    private TextView teamRole;
    private TextView teamPosition;
    private EditText jerseyNumInput;
    private View teamPositionLay;
    private View jerseyNumLay;
    private ImageView userHead;
    private  View rolesArrow,positionArrow,jerseyArrow;
    private User user;

    /**
     * Role ids chosen in the roles dialog: 1 coach, 2 player, 3 technical statistics. The confirm
     * step rebuilds the list in ascending order. getRoles, the dialog's pre-checked boxes and the
     * roles text are all built from it.
     */
    ArrayList<Integer> selectedRoles = new ArrayList<>();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String team;
    private String secondArg;

    /**
     * Host callback, set in onAttach and cleared in onDetach.
     */
    private OnTeamNameListener listener;

    public static JoinTeamCommitInfoFragment newInstance(String param1, String param2) {
        JoinTeamCommitInfoFragment fragment = new JoinTeamCommitInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public JoinTeamCommitInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            team = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_join_team_commit_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast throws ClassCastException unless the host is a JoinTeamActivity, so this
        // fragment can only be shown there.
        JoinTeamActivity parentActivity = (JoinTeamActivity) getActivity();
        parentActivity.updateTitle(this);
        presenter = new JoinTeamPresenter(this);
        userName = (TextView) view.findViewById(R.id.user_name);
        userBirthday = (TextView) view.findViewById(R.id.user_birthday);
        userSex = (TextView) view.findViewById(R.id.user_sex);
        userHeight = (TextView) view.findViewById(R.id.user_height);
        userWeight = (TextView) view.findViewById(R.id.user_weight);
        teamRole = (TextView) view.findViewById(R.id.team_role);
        teamPosition = (TextView) view.findViewById(R.id.team_position);
        jerseyNumInput = (EditText) view.findViewById(R.id.team_jessery_num);
        userHead = (ImageView) view.findViewById(R.id.user_head);
        rolesArrow = view.findViewById(R.id.roles_arrow);
        positionArrow = view.findViewById(R.id.position_arrow);
        jerseyArrow = view.findViewById(R.id.jessery_arrow);
        view.findViewById(R.id.commit).setOnClickListener(this);
        view.findViewById(R.id.team_roles_lay).setOnClickListener(this);
        teamPositionLay = view.findViewById(R.id.team_position_lay);
        teamPositionLay.setOnClickListener(this);
        jerseyNumLay = view.findViewById(R.id.team_jessery_num_lay);
        jerseyNumLay.setOnClickListener(this);

        // With no stored user, the profile views keep whatever the layout provides.
        user = UserStore.getUser();
        if (user != null) {
            fillUserInfo();
        }
    }

    /**
     * Requires user to be non-null; onViewCreated checks this before calling it. Height and weight
     * get a unit suffix, e.g. a height of 180 shows as "180CM".
     */
    public void fillUserInfo(){
        TextViewUtils.setTextIfNotEmpty(userName,user.getNickname());
        TextViewUtils.setTextIfNotEmpty(userBirthday,user.getBirthday());
        TextViewUtils.setTextIfNotEmpty(userSex,user.getGender());
        TextViewUtils.setTextIfNotEmpty(userHeight,user.getHeight() + "CM");
        TextViewUtils.setTextIfNotEmpty(userWeight, user.getWeight() + "KG");
        ImageLoader.loadAvatar(user, userHead);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnTeamNameListener, or attaching fails with a RuntimeException.
        if (context instanceof OnTeamNameListener) {
            listener = (OnTeamNameListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a result arriving after detach is not passed to the old host.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.team_roles_lay:
                showRolesDialog();
                break;
            case R.id.team_position_lay:
                showPositionPicker(v);
                break;
            case R.id.commit:
                // Checks run in order. The first failure shows a toast and skips joinTeam().
                if(getRoles() == null || getRoles().length < 1){
                    ToastUtil.show(getActivity(),"请选择角色");
                    break;
                }
                // The position and jersey rows are visible only after the player role has been
                // confirmed. Otherwise these checks are skipped and the request goes out with only
                // roles.
                if (teamPositionLay.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(getPosition())) {
                        ToastUtil.show(getActivity(),"请选择位置");
                        break;
                    }
                    if (TextUtils.isEmpty(jerseyNumInput.getText())) {
                        ToastUtil.show(getActivity(),"请选择球衣号码");
                        break;
                    }
                    // getJerseyNum() returns -1 for empty or non-numeric input, so that input also
                    // fails this 0 to 99 check (inclusive).
                    if (getJerseyNum() < 0 || getJerseyNum() > 99) {
                        ToastUtil.show(getActivity(),"球衣号码选择范围为0~99");
                        break;
                    }
                }
                // joinTeam takes no arguments. The team id, roles, position and jersey number are
                // available to the presenter through the getters below.
                presenter.onResume();
                presenter.joinTeam();
                break;
        }
    }

    /**
     * 由宿主Activity实现，接收加入成功后的球队名
     */
    public interface OnTeamNameListener {
        void onTeamSelected(String teamName);
    }

    @Override
    public void deliverResult(JoinTeamEvent result) {
        // A code of 1 is treated as success and passes the team name to the host; any other code
        // shows the server message.
        if (result.code == 1) {
            if (listener != null) {
                listener.onTeamSelected(result.data.teamName);
            }
        } else {
            ToastUtil.show(getActivity(), result.message);
        }
    }

    private JoinTeamPresenter presenter;

    @Override
    public String getTeamId() {
        return team;
    }

    @Override
    public Integer[] getRoles() {
        // Copies the list into an array. No selected roles gives an empty array, which fails the
        // length check on commit.
        return selectedRoles.toArray(new Integer[selectedRoles.size()]);
    }

    @Override
    public String getPosition() {
        // Reads the label set by the position picker, so it is empty until a position is picked.
        return teamPosition.getText().toString();
    }

    @Override
    public int getJerseyNum() {
        // Leading zeros parse normally, e.g. "07" gives 7.
        int count = -1;
        if (!TextUtils.isEmpty(jerseyNumInput.getText().toString())) {
            try {
                count = Integer.parseInt(jerseyNumInput.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * 位置选择对话框
     */
    private void showPositionPicker(View parent){
        // The five basketball positions offered, in display order. The picked text is stored as
        // shown and returned by getPosition.
        List<String> list = new ArrayList<String>();
        list.add("组织后卫");
        list.add("得分后卫");
        list.add("大前锋");
        list.add("小前锋");
        list.add("中锋");
        PickerPopup popup = new PickerPopup(getActivity(), list, null, null, 0, 0, 0);
        popup.setPickListener(new PickerPopup.OnPickListener() {

            @Override
            public void onPick(String text, String text2, String text3) {
                // Only the first picked value is used. The arrow hint is hidden once a position is
                // set.
                positionArrow.setVisibility(View.GONE);
				teamPosition.setText(text);
            }
        });
        popup.showAtBottom(parent);
    }

    /**
     * 显示多选角色对话框
     */
    private void showRolesDialog() {
        // A bottom-anchored dialog that spans the full width and wraps its height; touching
        // outside closes it without changing the selection.
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.setContentView(R.layout.dialog_team_roles);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        final CheckBox checkBoxes[] = new CheckBox[3];
        checkBoxes[0] = (CheckBox) dialog.findViewById(R.id.checkBox_2);
        checkBoxes[1] = (CheckBox) dialog.findViewById(R.id.checkBox_3);
        checkBoxes[2] = (CheckBox) dialog.findViewById(R.id.checkBox_4);
        // Pre-checks the boxes from the saved selection by mapping role id to box index rid - 1;
        // e.g. role 2 checks checkBoxes[1], which is checkBox_3.
        for (int j = 0; j < selectedRoles.size(); j++) {
            int rid = selectedRoles.get(j);
            checkBoxes[rid - 1].setChecked(true);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_pop_cancel:
                        dialog.cancel();
                        break;
                    case R.id.tv_pop_confirm:
                        // The list is rebuilt from the boxes in index order, so box i becomes role
                        // i + 1 and the ids stay ascending. Cancel leaves the previous selection
                        // untouched.
                        selectedRoles.clear();
                        for (int i = 0; i < checkBoxes.length; i++) {
                            if (checkBoxes[i].isChecked()) {
                                selectedRoles.add(i + 1);
                            }
                        }
                        if (selectedRoles.size() > 0) {
                            teamRole.setText(buildRolesText());
                            rolesArrow.setVisibility(View.GONE);
                        } else {
                            teamRole.setText("");
                            rolesArrow.setVisibility(View.VISIBLE);
                        }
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
     * 重新建立选中的角色文本显示
     */
    private String buildRolesText(){
        // Joins the role names with "/" and drops the leading separator; e.g. roles [1, 3] give
        // "/教练/技术统计", then "教练/技术统计". As a side effect it shows or hides the position and jersey
        // rows, depending on whether the player role is present.
        StringBuilder rolesBuilder = new StringBuilder();
        for (int i = 0; i < selectedRoles.size(); i++){
            if(selectedRoles.get(i) == 1){
                rolesBuilder.append("/教练");
            }else if(selectedRoles.get(i) == 2){
                rolesBuilder.append("/球员");
            }else if(selectedRoles.get(i) == 3){
                rolesBuilder.append("/技术统计");
            }
        }
        String rolesText = rolesBuilder.toString();
        if(rolesText.startsWith("/"))
            rolesText = rolesText.substring(1);
        // 根据角色状态决定是否显示其他信息
        setTeamFieldsVisible(rolesText.contains("球员"));
        return rolesText;
    }

    /**
     * 根据角色中是否有球员决定是否显示位置信息和球衣号码
     */
    private void setTeamFieldsVisible(boolean visible) {
        // GONE removes both rows from the layout, which also turns off their validation in
        // onClick.
        if (visible) {
            teamPositionLay.setVisibility(View.VISIBLE);
            jerseyNumLay.setVisibility(View.VISIBLE);
        } else {
            teamPositionLay.setVisibility(View.GONE);
            jerseyNumLay.setVisibility(View.GONE);
        }
    }
}
