/*
 * Lists the parks attached to the current team and hands the + button to the host activity through
 * OnAddParkListener. Each resume calls autoRefresh on the pull-to-refresh layout, whose
 * ListFragment handler calls loadPage, which resumes TeamStadiumsPresenter and requests the
 * stadiums. The answer arrives in deliverResult, which ends the refresh, swaps between list and
 * empty view, and pauses the presenter again. getTeamId answers TeamIdView with the id stored
 * under key_last_team.
 */
package cn.zallenia.jj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.ReeeParkListAdapter;
import cn.zallenia.jj.event.ParkListEvent;
import cn.zallenia.jj.g.presentation.TeamIdView;
import cn.zallenia.jj.presenter.TeamStadiumsPresenter;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;

/**
 * Lists the parks added to the current team.
 * Activities that contain this fragment must implement the
 * {@link ReeeParkAddedFragment.OnAddParkListener} interface
 * to handle interaction events.
 * Use the {@link ReeeParkAddedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReeeParkAddedFragment extends ListFragment implements View.OnClickListener, TeamIdView {
    /**
     * Host activity, set in onAttach and cleared in onDetach, so add requests made while detached
     * do nothing.
     */
    private OnAddParkListener listener;

    private String secondParam;
    private String firstParam;

    private ReeeParkListAdapter parkAdapter;
    private TeamStadiumsPresenter parkPresenter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     *
     * @return A new instance of fragment ReeeParkAddedFragment.
     */
    public static ReeeParkAddedFragment newInstance(String param1, String param2) {
        ReeeParkAddedFragment fragment = new ReeeParkAddedFragment();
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
        return inflater.inflate(R.layout.fragment_reee_park_added, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parkPresenter = new TeamStadiumsPresenter(this);
        view.findViewById(R.id.add_reee_park).setOnClickListener(this);
        parkAdapter = new ReeeParkListAdapter();
        setupList(view, parkAdapter);
        // Only possible after setupList, which assigns emptyView.
        emptyView.setText("此球队暂未添加Reee球场\n请点击+号添加");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; relies on refreshLayout being set by setupList in
        // onViewCreated.
        refreshLayout.autoRefresh();
    }

    public void requestAddPark() {
        if (listener != null) {
            listener.onAddPark();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnAddParkListener; otherwise attaching throws.
        if (context instanceof OnAddParkListener) {
            listener = (OnAddParkListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Empty, so visibility changes load nothing; loading runs from onResume instead.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_reee_park: {
                requestAddPark();
                break;
            }
        }
    }

    @Override
    protected void loadPage(int page) {
        // The page number is only recorded; refresh and load-more run the same stadium request.
        super.loadPage(page);
        parkPresenter.onResume();
        parkPresenter.loadTeamStadiums();
    }

    @Override
    public void deliverResult(ParkListEvent parkListEvent) {
        // Ends the refresh before looking at the result, so the indicator also stops on failure.
        loadFinish();
        if (parkListEvent.code == 1) {
            // A null or empty stadium list shows the empty view and hides the list, which lets
            // ListFragment allow pull-down and refuse pull-up; the adapter keeps any earlier
            // items.
            if (parkListEvent.data.stadiumList == null
                    || parkListEvent.data.stadiumList.size() < 1) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                parkAdapter.setItems(parkListEvent.data.stadiumList);
            }
        } else {
            ToastUtil.show(getActivity(), parkListEvent.message);
        }
        // Paused after every answer, pairing with the resume in loadPage.
        parkPresenter.onPause();
    }

    @Override
    public String getTeamId() {
        // Same preference key MemberFragment reads for its team.
        return PreferenceHelper.getInstance().getString("key_last_team");
    }

    /**
     * Implemented by the hosting activity to handle requests to add a park.
     */
    public interface OnAddParkListener {
        void onAddPark();
    }
}
