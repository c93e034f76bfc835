/*
 * Menu tab with three rows, each opening a separate activity through a plain intent with no
 * extras. It implements RefreshListener with an empty onRefresh, so a team change leaves this page
 * as it is.
 */
package cn.zallenia.jj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zallenia.jj.R;
import cn.zallenia.jj.activity.JurisdictionAndSetActivity;
import cn.zallenia.jj.activity.ReeeParkActivity;
import cn.zallenia.jj.activity.TeamVerifyCodeActivity;
import cn.zallenia.jj.listener.RefreshListener;

public class TeamMoreFragment extends BaseFragment implements View.OnClickListener,RefreshListener {


    private String param1;
    private String param2;

    public static TeamMoreFragment newInstance(String param1, String param2) {
        TeamMoreFragment fragment = new TeamMoreFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TeamMoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_team_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Every row routes to onClick, which tells the rows apart by view id.
        view.findViewById(R.id.verify_code).setOnClickListener(this);
        view.findViewById(R.id.reee_park).setOnClickListener(this);
        view.findViewById(R.id.jurisdiction).setOnClickListener(this);
    }

    /**
     * The page holds no data that depends on the team, so there is nothing to reload.
     */
    @Override
    public void onRefresh(String team) {

    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){

            case R.id.verify_code:{
                // Each activity is started from the host activity, and the intent carries no team
                // id or other extras.
                getActivity().startActivity(new Intent(getActivity(), TeamVerifyCodeActivity.class));
                break;
            }

            case R.id.reee_park:{
                getActivity().startActivity(new Intent(getActivity(), ReeeParkActivity.class));
                break;
            }

            case R.id.jurisdiction:{
                getActivity().startActivity(new Intent(getActivity(), JurisdictionAndSetActivity.class));
                break;
            }
        }
    }
}
