/*
 * Shows the current team's videos in a paged list, using the create time of the last loaded item
 * as the cursor for the next request. loadPage resets the cursor for page 0, reads the team id
 * from preferences and asks VmetaListPresenter for a page. deliverResult stops the loading state
 * and advances the cursor. It then either replaces the list, toggling the empty view, or appends
 * to it, depending on currentPage. onRefresh restarts from page 0.
 */
package cn.zallenia.jj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.TeamVideoAdapter;
import cn.zallenia.jj.event.VmetaListEvent;
import cn.zallenia.jj.listener.RefreshListener;
import cn.zallenia.jj.model.Vmeta;
import cn.zallenia.jj.presenter.VmetaListPresenter;
import cn.zallenia.jj.g.presentation.VmetaListView;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;

import java.util.ArrayList;

public class VideoFragment extends ListFragment implements RefreshListener, VmetaListView {
    private String paramOne;
    private String paramTwo;

    private TeamVideoAdapter videoAdapter;
    private VmetaListPresenter presenter;

    /**
     * The paging cursor is shared between loadPage, which sends it, and deliverResult, which moves
     * it to the last item's create time.
     */
    String createTime;

    public VideoFragment() {
    }

    public static VideoFragment newInstance(String param1, String param2) {
        VideoFragment fragment = new VideoFragment();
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
            paramOne = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoAdapter = new TeamVideoAdapter();
        setupList(view, videoAdapter);
        emptyView.setText("您所在的球队无视频\n点击下方+号为当前球队上传第一个视频吧");

        presenter = new VmetaListPresenter(this);

        // The first page loads as soon as the view exists.
        loadPage(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void loadPage(int page) {
        super.loadPage(page);
        String teamId = PreferenceHelper.getInstance().getString("key_last_team");
        // With no saved team id no request is made, so no result reaches deliverResult.
        if(!TextUtils.isEmpty(teamId)){
            // Page 0 clears the cursor so the request starts without one.
            if(page == 0){
                createTime = "";
            }
            presenter.onResume();
            presenter.loadVmetaList(teamId, createTime);
        }
    }

    @Override
    public void deliverResult(VmetaListEvent event) {
        // loadFinish runs for every result, whether it succeeded or failed.
        loadFinish();
        if(event.code == 1){
            ArrayList<Vmeta> list = event.data.vmetaList;
            // the create time of the last item is the cursor for the next page
            if(list != null && list.size() > 0){
                // Example: a page of three videos sets createTime to the third video's create
                // time; an empty or null list leaves the cursor as it was.
                createTime = list.get(list.size()-1).getCreateTime();
            }
            // Only currentPage 0 and 1 are handled: 0 replaces the adapter items and switches
            // between the empty view and the list, and 1 appends; any other value leaves the list
            // unchanged.
            if(currentPage == 0){
                if(list == null || list.size() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                videoAdapter.setItems(list);
            }else if(currentPage == 1){
                videoAdapter.addAllItems(list);
            }
        }else {
            ToastUtil.show(getActivity(), event.message);
        }
    }

    @Override
    public void onRefresh(String teamId) {
        // Ignores teamId and reloads the first page for the team saved in preferences.
        loadPage(0);
    }
}
