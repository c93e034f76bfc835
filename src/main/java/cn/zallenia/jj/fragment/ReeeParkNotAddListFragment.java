/*
 * Shows the list returned by NoAddListPresenter and refreshes it each time the fragment resumes.
 * Each load resumes the presenter and asks it for the list. The presenter answers through
 * deliverResult, which stops the loading state, fills the adapter or shows the error as a toast,
 * and then pauses the presenter again.
 */
package cn.zallenia.jj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.ReeeParkListAdapter;
import cn.zallenia.jj.event.NoAddListEvent;
import cn.zallenia.jj.g.presentation.NoAddListView;
import cn.zallenia.jj.presenter.NoAddListPresenter;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;

/**
 * Implements NoAddListView; getTeamId answers with the last team id stored in preferences under
 * "key_last_team".
 */
public class ReeeParkNotAddListFragment extends ListFragment implements NoAddListView{

    private String param1;
    private String param2;
    private ReeeParkListAdapter stadiumAdapter;
    private NoAddListPresenter presenter;

    /**
     * The two strings go into the arguments bundle, so the system can recreate the fragment with
     * them. onCreate reads them back.
     */
    public static ReeeParkNotAddListFragment newInstance(String param1, String param2) {
        ReeeParkNotAddListFragment fragment = new ReeeParkNotAddListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ReeeParkNotAddListFragment() {
        // Required empty public constructor
    }

    @Override
    protected void loadData() {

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
        return inflater.inflate(R.layout.fragment_reee_park_not_add_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter and adapter are made for each created view. loadPage and deliverResult
        // use both, so they rely on this method having run first.
        presenter = new NoAddListPresenter(this);
        stadiumAdapter = new ReeeParkListAdapter();
        setupList(view, stadiumAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // autoRefresh on the inherited refresh layout runs on every resume, so the list is
        // reloaded each time the fragment comes back to the front.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void loadPage(int page) {
        super.loadPage(page);
        // Each request is bracketed: presenter.onResume runs here and presenter.onPause runs at
        // the end of deliverResult, whatever the outcome.
        presenter.onResume();
        presenter.loadNoAddList();
    }

    @Override
    public void deliverResult(NoAddListEvent event) {
        // loadFinish comes before the branch, so the loading state ends for success and failure
        // alike.
        loadFinish();
        // Code 1 means success. Any other code keeps the current items and shows the server's
        // message.
        if(event.code==1){

            stadiumAdapter.setItems(event.data.stadiumList);
        }else{
            ToastUtil.show(getActivity(),event.message);
        }
        presenter.onPause();
    }

    @Override
    public String getTeamId() {
        return PreferenceHelper.getInstance().getString("key_last_team");
    }
}
