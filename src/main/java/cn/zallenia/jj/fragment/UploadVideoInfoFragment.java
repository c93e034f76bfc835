/*
 * Collects a video's name, team and match time and hands them to the host activity once they pass
 * checks. Tapping the team row loads the user's teams into a bottom dialog. Tapping a team starts
 * a manager check, and if the user is not a manager, a jurisdiction check follows; the three
 * deliverResult overloads take the team list, manager and jurisdiction results in turn. The chosen
 * team is only shown, and so only counts for submitting, once one of these checks passes. The time
 * row opens a date and time picker that fills matchTime, and the next step button validates all
 * three values before calling OnVideoInfoListener.
 */
package cn.zallenia.jj.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.zallenia.jj.R;
import cn.zallenia.jj.activity.UpLoadVideoActivity;
import cn.zallenia.jj.adapter.HeaderFooterAdapter;
import cn.zallenia.jj.adapter.TeamChangeAdapter;
import cn.zallenia.jj.event.JurisdictionEvent;
import cn.zallenia.jj.event.ManagerResponse;
import cn.zallenia.jj.event.TeamListEvent;
import cn.zallenia.jj.g.presentation.ManagerCheckView;
import cn.zallenia.jj.g.presentation.MyTeamListView;
import cn.zallenia.jj.g.presentation.MyJurisdictionView;
import cn.zallenia.jj.presenter.JurisdictionPresenter2;
import cn.zallenia.jj.presenter.ManagerCheckPresenter;
import cn.zallenia.jj.presenter.MyTeamListPresenter;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.LoadingDialog;
import cn.zallenia.jj.util.NumberPickerUtil;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.TimeUtils;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.model.Team;

import java.util.ArrayList;

/**
 * Serves as the view for three presenters at once, each built with this fragment and each
 * answering through its own deliverResult overload.
 */
public class UploadVideoInfoFragment extends BaseFragment implements View.OnClickListener, MyTeamListView, ManagerCheckView, MyJurisdictionView {
    /**
     * Bundle keys for the factory arguments. Values kept in the arguments Bundle are restored by
     * the framework when the fragment is recreated.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String param1Value;
    private String param2Value;

    private OnVideoInfoListener infoListener;

    private EditText videoNameEdit;
    private TextView teamText;
    private TextView timeText;
    private TextView nextStepView;
    private View teamArrowView;
    private View timeArrowView;

    /**
     * Stays null until the time dialog is confirmed; checkAndSubmit rejects an empty value.
     */
    private String matchTime;
    /**
     * Set as soon as a team is tapped, before its check finishes, so it can name a team the user
     * may not use. Submitting therefore also requires teamText to be non-empty.
     */
    private String teamId;
    private String teamName;

    /**
     * Built lazily on the first team list and reused after that.
     */
    private Dialog teamDialog;

    //team change related
    private MyTeamListPresenter teamListPresenter;
    private ManagerCheckPresenter permissionPresenter;
    private JurisdictionPresenter2 jurisdictionPresenter;

    public static UploadVideoInfoFragment newInstance(String param1, String param2) {
        UploadVideoInfoFragment fragment = new UploadVideoInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created with the constructor instead of
        // newInstance.
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_upload_video_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((UpLoadVideoActivity) getActivity()).onFragmentChanged(this);

        // The presenters are created here, so the click handlers and onPause only work after the
        // view exists.
        teamListPresenter = new MyTeamListPresenter(this);
        permissionPresenter = new ManagerCheckPresenter(this);
        jurisdictionPresenter = new JurisdictionPresenter2(this);

        videoNameEdit = (EditText) view.findViewById(R.id.video_name_edit);
        view.findViewById(R.id.video_team_lay).setOnClickListener(this);
        view.findViewById(R.id.video_time_lay).setOnClickListener(this);
        view.findViewById(R.id.video_tag_player_lay).setOnClickListener(this);

        teamText = (TextView) view.findViewById(R.id.video_team);
        timeText = (TextView) view.findViewById(R.id.video_time);
        nextStepView = (TextView) view.findViewById(R.id.next_step);
        nextStepView.setOnClickListener(this);

        teamArrowView = view.findViewById(R.id.video_team_arrow_right);
        timeArrowView = view.findViewById(R.id.video_time_arrow_right);
    }

    /**
     * Runs the checks in order: name, then team, then time. The first failure shows a toast and
     * returns, so at most one message appears.
     */
    public void checkAndSubmit() {
        String videoName = videoNameEdit.getText().toString().trim();
        // The length is taken after trimming. For example, "  a  " becomes "a" with length 1 and
        // is rejected; 10 characters pass and 11 are rejected.
        if (videoName.length() < 2 || videoName.length() > 10) {
            ToastUtil.show(getActivity(), "视频名需2~10个字符");
            return;
        }

        // teamText is cleared when a team is tapped and filled only after a check passes, so a
        // team that was tapped but refused fails here.
        if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(teamText.getText())) {
            ToastUtil.show(getActivity(), "请选择球队");
            return;
        }

        if(TextUtils.isEmpty(matchTime)){
            ToastUtil.show(getActivity(),"请选择时间");
            return;
        }

        // After onDetach the listener is null, so a valid submit then does nothing.
        if (infoListener != null) {
            infoListener.onVideoInfoSubmit(videoName, teamId, matchTime);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnVideoInfoListener; otherwise attaching fails at once
        // with a RuntimeException.
        if (context instanceof OnVideoInfoListener) {
            infoListener = (OnVideoInfoListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        infoListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the team list presenter is paused here. The permission and jurisdiction presenters
        // are paused in their own result handlers.
        teamListPresenter.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_team_lay:
                // The presenter is resumed right before each request, and its result arrives in
                // deliverResult(TeamListEvent).
                teamListPresenter.onResume();
                teamListPresenter.loadMyTeams();
                break;
            case R.id.video_time_lay:
                showTimePickerDialog();
                break;
            case R.id.video_tag_player_lay:
                // Uses the same team rule as checkAndSubmit, so tagging players needs a team whose
                // check has passed.
                if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(teamText.getText())) {
                    ToastUtil.show(v.getContext(), "请先选择球队！");
                    return;
                }
                IntentHelper.startUpLoadVideoTagDetailActivity(v.getContext(), teamId);
                break;
            case R.id.next_step:
                checkAndSubmit();
                break;
        }
    }

    @Override
    public String getTeamId() {
        // Answers the view interface with the stored last team, not with the teamId field set by
        // this form; the team checks of this form name the tapped team themselves.
        return PreferenceHelper.getInstance().getString("key_last_team");
    }

    @Override
    public void deliverResult(JurisdictionEvent event) {
        // A code of 1 means success. Any other code shows the event's message and leaves the team
        // unshown.
        if (event.code == 1) {
            int[] jurisdictions = event.data.jurisdictions;
            // The int array is copied into a list so that contains can test for the value 1.
            ArrayList<Integer> integers = new ArrayList<>();
            for (int jur : jurisdictions) {
                integers.add(jur);
            }

            if (integers.contains(1)) {
                showSelectedTeam();
                teamDialog.cancel();
            } else {
                ToastUtil.show(getActivity(), "您未拥有此权限，请联系球队管理员");
            }
        } else {
            ToastUtil.show(getActivity(), event.message);
        }
        // Runs on every path, which ends the loading dialog that selectTeam opened and that the
        // non-manager branch left open.
        LoadingDialog.getInstance(getActivity()).cancelLoading();
        jurisdictionPresenter.onPause();
    }

    @Override
    public void deliverResult(ManagerResponse event) {
        if (event.code == 1) {
            // A manager gets the tapped team at once. Anyone else keeps the loading dialog and is
            // passed to the jurisdiction check, which decides instead.
            if (event.data.manager) {
                LoadingDialog.getInstance(getActivity()).cancelLoading();
                showSelectedTeam();
                teamDialog.cancel();
            } else {
                jurisdictionPresenter.onResume();
                // Uses the teamId field, which selectTeam set to the tapped team.
                jurisdictionPresenter.loadJurisdiction(teamId);
            }
        } else {
            LoadingDialog.getInstance(getActivity()).cancelLoading();
            ToastUtil.show(getActivity(), event.message);
        }
        // Paused after each result, matching the onResume in selectTeam.
        permissionPresenter.onPause();
    }

    @Override
    public void deliverResult(TeamListEvent event) {
        if (event.code == 1) {
            ArrayList<Team> teamList = event.data.teamList;
            // The list is ignored if the dialog is already showing, because showTeamList only
            // fills a hidden dialog.
            showTeamList(teamList);
        } else {
            ToastUtil.show(getActivity(), event.message);
        }
    }

    private void initTeamDialog() {
        // Anchors the dialog to the bottom of the screen, full width and as tall as its content.
        teamDialog = new Dialog(getActivity(), R.style.BottomDialog);
        teamDialog.setContentView(R.layout.dlg_change_team);
        teamDialog.setCanceledOnTouchOutside(true);
        Window window = teamDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void showTeamList(ArrayList<Team> teamList) {
        if (teamDialog == null) {
            initTeamDialog();
        }

        // Each opening builds a new adapter and new listeners, so a reopened dialog shows only the
        // latest list.
        if (!teamDialog.isShowing()) {
            RecyclerView recyclerView = (RecyclerView) teamDialog.findViewById(R.id.change_team_rcv);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            TeamChangeAdapter adapter = new TeamChangeAdapter();
            recyclerView.setAdapter(adapter);
            adapter.addAllItems(teamList);
            adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object object) {
                    selectTeam(position, (Team) object);
                }

                // Stores the tapped team before the manager check of that team starts, and takes
                // back the team shown before. The check's result then decides whether the tapped
                // team is shown and the dialog closed.
                public void selectTeam(int position, Team team) {
                    teamText.setText("");
                    teamArrowView.setVisibility(View.VISIBLE);
                    permissionPresenter.onResume();
                    permissionPresenter.checkManager(team.getId());
                    LoadingDialog.getInstance(getActivity()).show();
                    // Set after checkManager is called. The result handlers then read teamName and
                    // teamId to show or look up this team.
                    teamName = team.getName();
                    teamId = team.getId();
                }
            });

            // Cancelling only closes the dialog; any team that was tapped and refused stays
            // unshown.
            teamDialog.findViewById(R.id.cancel_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    teamDialog.cancel();
                }
            });

            teamDialog.show();
        }
    }

    /**
     * Called only from the success paths of the two checks, and it hides the arrow that selectTeam
     * made visible again.
     */
    private void showSelectedTeam() {
        teamText.setText(teamName);
        teamText.setVisibility(View.VISIBLE);
        teamArrowView.setVisibility(View.GONE);
    }

    private void showTimePickerDialog() {
        // A fresh dialog is built on every tap, so the pickers start at their default values each
        // time.
        final Dialog dialog = new Dialog(getActivity(), R.style.Date_dialog);
        dialog.setContentView(R.layout.dlg_choose_time);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        NumberPickerUtil.adjustNumberPickers(datePicker, getActivity());
        NumberPickerUtil.adjustNumberPickers(timePicker, getActivity());

        dialog.findViewById(R.id.tv_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.findViewById(R.id.tv_pop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = datePicker.getYear();
                // DatePicker months run from 0, so March, which it reports as 2, is stored as 3.
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                int hour = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();

                timeText.setVisibility(View.VISIBLE);
                timeArrowView.setVisibility(View.GONE);
                // Numbers are joined without padding, so 9 hours and 5 minutes show as "9:5". The
                // hour comes from the 24-hour picker and runs from 0 to 23.
                timeText.setText(year + "年" + month + "月" + day + " " + hour + ":" + minute);

                // Only this formatted string is passed on at submit; the displayed text is for the
                // user alone.
                matchTime = TimeUtils.formatTime(year, month, day, hour, minute);

                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Implemented by the host activity. It is called only with values that passed checkAndSubmit:
     * a trimmed name of 2 to 10 characters, a checked team id and a non-empty match time.
     */
    public interface OnVideoInfoListener {
        void onVideoInfoSubmit(String videoName, String teamId, String matchTime);
    }


}
