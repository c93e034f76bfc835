package cn.zallenia.jj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.activity.JoinTeamActivity;

/**
 * Shows the team that was joined successfully.
 * Use the {@link JoinTeamSuccessFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class JoinTeamSuccessFragment extends BaseFragment {
    private TextView teamNameView;
    private TextView teamLogoView;

    private String teamName;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment JoinTeamSuccessFragment.
     */
    public static JoinTeamSuccessFragment newInstance(String teamName) {
        JoinTeamSuccessFragment fragment = new JoinTeamSuccessFragment();
        Bundle args = new Bundle();
        args.putString("param1", teamName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            teamName = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_join_team_success, container, false);
    }

    /**
     * Needs a JoinTeamActivity host, because the cast below throws ClassCastException otherwise,
     * and tells it to set the title for this step.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((JoinTeamActivity)getActivity()).updateTitle(this);
        teamNameView = (TextView) view.findViewById(R.id.join_success_team_name);
        teamLogoView = (TextView) view.findViewById(R.id.join_success_team_logo);
        // A null or empty name is skipped, which also keeps substring(0, 1) from throwing; the
        // views then keep their layout text.
        if (!TextUtils.isEmpty(teamName)) {
            teamNameView.setText(teamName);
            // The logo is the first UTF-16 char of the name, e.g. "Tigers" gives "T".
            String logo = teamName.substring(0, 1);
            teamLogoView.setText(logo);
        }
    }
}
