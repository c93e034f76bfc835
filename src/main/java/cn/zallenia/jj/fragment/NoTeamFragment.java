package cn.zallenia.jj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.activity.CreateTeamActivity;
import cn.zallenia.jj.activity.JoinTeamActivity;
import cn.zallenia.jj.util.DisplayUtils;

/**
 * Shown when the user has no team; offers creating or joining one.
 * Use the {@link NoTeamFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NoTeamFragment extends BaseFragment implements View.OnClickListener{
    private TextView titleView;
    private View createTeamButton;
    private View joinTeamButton;

    private String secondParam;
    private String firstParam;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     *
     * @return A new instance of fragment NoTeamFragment.
     */
    public static NoTeamFragment newInstance(String param1, String param2) {
        NoTeamFragment fragment = new NoTeamFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_no_team, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The placeholder view gets the status bar's height, pushing the content below the status
        // bar.
        View statusBarView = view.findViewById(R.id.fake_status_bar);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        // The placeholder's parent must be a LinearLayout, or this cast throws.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        lp.height = statusBarHeight;
        // Changing lp alone does not remeasure; requestLayout applies the new height.
        statusBarView.requestLayout();

        titleView = (TextView) view.findViewById(R.id.tv_title);
        // The title is set in code, not taken from the layout.
        titleView.setText("球队");

        createTeamButton = view.findViewById(R.id.create_team_btn);
        joinTeamButton = view.findViewById(R.id.join_team_btn);
        createTeamButton.setOnClickListener(this);
        joinTeamButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons only start another activity; this fragment stays as it is and takes no
        // result back.
        switch (v.getId()) {
            case R.id.create_team_btn: {
                startActivity(new Intent(getActivity(), CreateTeamActivity.class));
                break;
            }
            case R.id.join_team_btn: {
                startActivity(new Intent(getActivity(), JoinTeamActivity.class));
                break;
            }
        }
    }
}
