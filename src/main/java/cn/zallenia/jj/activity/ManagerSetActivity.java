/*
 * Screen for choosing which team members are managers. The member list is loaded in one request
 * for the team id stored under "key_last_team" and shown through TeamMemberAdapter, which also
 * tracks the selected manager ids. The save button starts the set-manager request, and getTeamId
 * and getManagerIds supply its data through the view interfaces. A successful save triggers a
 * pull-to-refresh, which reloads the list. Each presenter is resumed before its request and paused
 * after its result and again in onStop.
 */
package cn.zallenia.jj.activity;

import android.os.Bundle;
import android.view.View;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.SpacingItemDecoration;
import cn.zallenia.jj.adapter.TeamMemberAdapter;
import cn.zallenia.jj.event.ManagerSetEvent;
import cn.zallenia.jj.event.MemberListEvent;
import cn.zallenia.jj.g.presentation.MemberListView;
import cn.zallenia.jj.g.presentation.SetManagerView;
import cn.zallenia.jj.presenter.MemberListPresenter;
import cn.zallenia.jj.presenter.SetManagerPresenter;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;

import java.util.ArrayList;

public class ManagerSetActivity extends BaseListActivity implements View.OnClickListener, SetManagerView, MemberListView {

    private SetManagerPresenter managerPresenter;
    private MemberListPresenter memberPresenter;

    private TeamMemberAdapter memberAdapter;


    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("管理员设置");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleRightImage.setVisibility(View.GONE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("保存");
        titleRightLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_set);
        managerPresenter = new SetManagerPresenter(this);
        memberAdapter = new TeamMemberAdapter();
        // Paging is turned off before the list is set up, so the whole member list comes from a
        // single load.
        canLoadMore = false;
        setupRecyclerView(memberAdapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen._15dp), (int) getResources().getDimension(R.dimen._15dp)));

        memberPresenter = new MemberListPresenter(this);
        // Type 0 starts the first load. Because setLoadType is overridden, every load type reloads
        // the full member list for the stored team.
        setLoadType(0);
    }

    @Override
    protected void setLoadType(int type) {
        super.setLoadType(type);
        memberPresenter.onResume();
        memberPresenter.loadMemberList(getTeamId());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right_layout:
                // Resumed just before the request; paused again in deliverResult and in onStop.
                managerPresenter.onResume();
                managerPresenter.setManager();
                break;
        }
    }

    @Override
    public void deliverResult(ManagerSetEvent event) {
        if (event.code == 1) {
            ToastUtil.show(this, "设置成功");
            // After a successful save the list is refreshed through the pull-to-refresh frame, so
            // the shown members reflect the saved managers.
            ptrFrame.autoRefresh();
        } else {
            ToastUtil.show(this, event.message);
        }
        managerPresenter.onPause();
    }

    @Override
    public String getTeamId() {
        return PreferenceHelper.getInstance().getString("key_last_team");
    }

    @Override
    public ArrayList<String> getManagerIds() {
        return memberAdapter.getManagerIds();
    }

    @Override
    protected void onStop() {
        super.onStop();
        managerPresenter.onPause();
        memberPresenter.onPause();
    }

    @Override
    public void deliverResult(MemberListEvent event) {
        // Refresh state is ended first, whether the load succeeded or failed.
        loadFinish();
        if (event.code == 1) {
            memberAdapter.setItems(event.data.memberList);
        } else {
            ToastUtil.show(this, event.message);
        }
        memberPresenter.onPause();
    }
}
