/*
 * Shows a team's timeline as a paged list for the team id stored under "key_last_team" in
 * PreferenceHelper. onViewCreated builds the adapter and TimelinePresenter, then loads page 0;
 * onRefresh also reloads page 0. Each request sends startId, the id of the last item already
 * received, as a cursor. deliverResult replaces the list for page 0 and appends for page 1. The
 * presenter is resumed and paused along with the fragment.
 */
package cn.zallenia.jj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.TeamDynamicAdapter;
import cn.zallenia.jj.event.DynamicResult;
import cn.zallenia.jj.listener.RefreshListener;
import cn.zallenia.jj.model.TeamDynamic;
import cn.zallenia.jj.presenter.TimelinePresenter;
import cn.zallenia.jj.g.presentation.TeamTimelineView;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;

import java.util.ArrayList;

/**
 * 球队动态
 */
public class DynamicFragment extends ListFragment implements RefreshListener, TeamTimelineView {

    private String firstArg;
    private String secondArg;

    private TeamDynamicAdapter adapter;


    public static DynamicFragment newInstance(String param1, String param2) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DynamicFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dynamic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, before the first loadPage call needs it; onViewCreated
        // runs before onResume, so presenter is already set when onResume uses it.
        adapter = new TeamDynamicAdapter();
        setupList(view, adapter);
        presenter = new TimelinePresenter(this);
        loadPage(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void loadPage(int page) {
        super.loadPage(page);
        // Without a stored team nothing is requested. super.loadPage has already run by this
        // point, so the base class still sees the page change.
        String teamId = PreferenceHelper.getInstance().getString("key_last_team");
        if (TextUtils.isEmpty(teamId)) {
            return;
        }
        if (page == 0) {
            // Clearing the cursor makes page 0 start from the newest entries. Any other page
            // continues from the last id delivered.
            startId = "";
        }
        // The presenter is resumed before every request, not only in the fragment's onResume.
        presenter.onResume();
        presenter.loadTimeline(teamId, startId);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void deliverResult(DynamicResult event) {
        loadFinish();
        // A code of 1 is treated as success; any other code shows the server message instead.
        if (event.code == 1) {
            ArrayList<TeamDynamic> dynamics = event.data.timeLineList;
            if (dynamics != null && dynamics.size() > 0) {
                // The cursor only moves when the page had items, so an empty page keeps the
                // previous startId for the next request.
                startId = dynamics.get(dynamics.size() - 1).getId();
            }
            // currentPage is inherited from ListFragment; page 0 replaces the adapter contents and
            // page 1 adds to them.
            if (currentPage == 0) {
                adapter.setItems(dynamics);
            } else if (currentPage == 1) {
                adapter.addAllItems(dynamics);
            }
        } else {
            ToastUtil.show(getActivity(), event.message);
        }
    }

    @Override
    public void onRefresh(final String tag) {
        loadPage(0);
    }

    /**
     * Id of the last timeline item received, sent with the next request; it is reset to "" for
     * page 0.
     */
    private String startId;
    private TimelinePresenter presenter;
}
