/*
 * Lists the members of the team whose id is stored under key_last_team and lets a long press
 * delete one after confirmation. Loading goes through loadPage and MemberListPresenter, answered
 * in deliverResult(MemberListEvent); deletion goes through DeleteMemberPresenter and, on success,
 * reloads page 0. Pull-up load-more is switched off and loadData is empty, so visibility changes
 * never load; loading starts when the view is created, on pull-down, on onRefresh and after a
 * delete.
 */
package cn.zallenia.jj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.ItemSelectListener;
import cn.zallenia.jj.adapter.TeamMemberAdapter2;
import cn.zallenia.jj.g.presentation.DeleteMemberView;
import cn.zallenia.jj.g.presentation.MemberListView;
import cn.zallenia.jj.listener.RefreshListener;
import cn.zallenia.jj.presenter.DeleteMemberPresenter;
import cn.zallenia.jj.presenter.MemberListPresenter;
import cn.zallenia.jj.util.DialogHelper;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.event.MemberDeleteEvent;
import cn.zallenia.jj.event.MemberListEvent;
import cn.zallenia.jj.model.TeamMember;

public class MemberFragment extends ListFragment implements ItemSelectListener, RefreshListener, DeleteMemberView, MemberListView {
    private String secondParam;
    private String firstParam;

    private MemberListPresenter memberPresenter;
    private DeleteMemberPresenter deletePresenter;

    private TeamMemberAdapter2 memberAdapter;

    @Override
    public void onItemSelected(Object object) {
        // Long-click callback from the adapter; the object must be a TeamMember or the cast
        // throws.
        TeamMember item = (TeamMember) object;
        showDeleteDialog(item);

    }

    public static MemberFragment newInstance(String param1, String param2) {
        MemberFragment fragment = new MemberFragment();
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
        return inflater.inflate(R.layout.fragment_member, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        memberAdapter = new TeamMemberAdapter2();
        memberAdapter.setOnItemLongClickListener(this);
        // Set before setupList so the pull-up check in ListFragment always refuses for this list.
        canLoadMore = false;
        setupList(view, memberAdapter);
        memberPresenter = new MemberListPresenter(this);
        deletePresenter = new DeleteMemberPresenter(this);
        // Must follow the presenter creation above, since loadPage calls memberPresenter.
        loadPage(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        memberPresenter.onResume();
        deletePresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        memberPresenter.onPause();
        deletePresenter.onPause();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void loadPage(int page) {
        super.loadPage(page);
        // Without a stored team id no request is made and the list stays as it is.
        String teamId = PreferenceHelper.getInstance().getString("key_last_team");
        if (!TextUtils.isEmpty(teamId)) {
            // Resumed before each load so the request runs even after onPause paused the
            // presenter.
            memberPresenter.onResume();
            memberPresenter.loadMemberList(teamId);
        }
    }

    @Override
    public void deliverResult(MemberListEvent memberListEvent) {
        // Ends the pull indicator first, whether the load succeeded or not.
        loadFinish();
        if (memberListEvent.code == 1) {
            // Code 1 replaces the adapter's items with the delivered member list; other codes only
            // show the message.
            memberAdapter.setItems(memberListEvent.data.memberList);
        } else {
            ToastUtil.show(getActivity(), memberListEvent.message);
        }
    }

    @Override
    public void onRefresh(String teamId) {
        // The given team id is ignored; the reload rereads key_last_team.
        loadPage(0);
    }

    public void showDeleteDialog(final TeamMember member) {
                // The cancel button gets no action; only confirming resumes the delete presenter
                // and deletes by member id.
                DialogHelper.showTwoButtonDialog(getActivity(), "", "确定删除该球员吗？", "取消",
                        null, "确定", new Runnable() {
                            @Override
                            public void run() {
                                deletePresenter.onResume();
                                deletePresenter.deleteMember(member.getId());
                            }
                        });

    }

    @Override
    public void deliverResult(MemberDeleteEvent memberDeleteEvent) {
        if (memberDeleteEvent.code == 1) {
            ToastUtil.show(getActivity(), "删除成功");
            // Reloads from page 0 so the list reflects the deletion.
            loadPage(0);
        } else {
            ToastUtil.show(getActivity(), memberDeleteEvent.message);
        }
    }


}
