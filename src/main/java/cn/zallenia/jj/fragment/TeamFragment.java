/*
 * Team home screen: a header with the team name, its first letter as a logo and the member count,
 * above five tabs in a pager. "Change team" loads the user's teams. With two or more it opens a
 * bottom dialog, and picking one stores the id in preferences, reloads the header and notifies
 * every registered RefreshListener. Each presenter is resumed just before its request and paused
 * at the start of its deliverResult.
 */
package cn.zallenia.jj.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.HeaderFooterAdapter;
import cn.zallenia.jj.adapter.TeamChangeAdapter;
import cn.zallenia.jj.adapter.TeamPagerAdapter;
import cn.zallenia.jj.event.TeamInfoEvent;
import cn.zallenia.jj.event.TeamListEvent;
import cn.zallenia.jj.g.presentation.TeamInfoView;
import cn.zallenia.jj.g.presentation.MyTeamListView;
import cn.zallenia.jj.listener.RefreshListener;
import cn.zallenia.jj.presenter.MyTeamListPresenter;
import cn.zallenia.jj.presenter.TeamInfoPresenter;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.TextViewUtils;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.model.Team;

import java.util.ArrayList;
import java.util.List;

public class TeamFragment extends BaseFragment implements View.OnClickListener,TeamInfoView,MyTeamListView {

    private String param1;
    private String param2;
    /**
     * Id of the team shown in the header. It starts from preferences and is replaced by
     * selectTeam.
     */
    private String team;

    private TextView teamLogoView;
    private TextView teamNameView;
    private TextView memberCountView;
    private TextView changeTeamView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TeamPagerAdapter pagerAdapter;

    private TeamInfoPresenter teamInfoPresenter;
    private MyTeamListPresenter teamListPresenter;
    /**
     * tabTitles and tabIcons are parallel arrays indexed by tab position. initTabs walks
     * tabTitles.length and indexes both, so they must stay the same length and in the same order.
     */
    private String[] tabTitles = new String[]{"动态","成员","视频","标签库","更多"};
    private int[] tabIcons = new int[]{R.drawable.tab_img_dynamic_selector,R.drawable.tab_img_member_selector,R.drawable.tab_img_video_selector,R.drawable.tab_img_tag_selector,R.drawable.tab_img_more_selector};

    /**
     * Receivers added through addRefreshListener. There is no duplicate check, so a listener added
     * twice is notified twice.
     */
    List<RefreshListener> refreshListeners = new ArrayList<RefreshListener>();
    public static TeamFragment newInstance(String param1, String param2) {
        TeamFragment fragment = new TeamFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TeamFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
        // Read at creation; selectTeam stores a new id in preferences and in this field, so a new
        // view loads the chosen team.
        team = PreferenceHelper.getInstance().getString("key_last_team");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        teamInfoPresenter = new TeamInfoPresenter(this);
        teamInfoPresenter.onResume();
        teamInfoPresenter.loadTeamInfo(team);

        teamListPresenter = new MyTeamListPresenter(this);

        teamLogoView = (TextView)view.findViewById(R.id.team_logo);
        teamNameView = (TextView)view.findViewById(R.id.team_name);
        memberCountView = (TextView)view.findViewById(R.id.team_member_count);

        changeTeamView = (TextView)view.findViewById(R.id.change_team);
        changeTeamView.setOnClickListener(this);


        tabLayout = (TabLayout)view.findViewById(R.id.team_tablayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager)view.findViewById(R.id.team_viewpager);
        pagerAdapter = new TeamPagerAdapter(getChildFragmentManager(),this,tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs from the pager adapter. initTabs must run after it,
        // or getTabAt has no tabs to return.
        tabLayout.setupWithViewPager(viewPager);

        initTabs();
    }


    private void initTabs() {
        for(int i=0;i<tabTitles.length;i++){
            // getTabAt returns null for a position the pager did not produce, so the pager must
            // yield one tab per title.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = createTabView(i);
            tab.setCustomView(view);
        }
    }

    private View createTabView(int position) {

        // The tab view is inflated with a null parent, so layout params on the XML root are not
        // applied.
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.team_tab_lay,null);

        TextView nameView = (TextView)tabView.findViewById(R.id.tab_name);
        nameView.setText(tabTitles[position]);

        ImageView imgView = (ImageView)tabView.findViewById(R.id.tab_img);
        imgView.setImageResource(tabIcons[position]);
        return tabView;

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.change_team:
                // The team list is only requested when the button is tapped. The answer arrives in
                // deliverResult(TeamListEvent).
                teamListPresenter.onResume();
                teamListPresenter.loadMyTeams();
                break;
        }
    }


    @Override
    public void deliverResult(TeamInfoEvent event) {
        teamInfoPresenter.onPause();
        if(event.code==1){
            TextViewUtils.setTextIfNotEmpty(teamNameView,event.data.name);
            // For memberNum 12 this gives "成员(12)".
            TextViewUtils.setTextIfNotEmpty(memberCountView,"成员("+event.data.memberNum+")");

            // The logo is the first character of the name, for example "Rovers" gives "R". The
            // emptiness check keeps substring(0,1) from throwing on "".
            if(!TextUtils.isEmpty(event.data.name)){
                String firstChar = event.data.name.substring(0,1);
                teamLogoView.setText(firstChar);
            }

        }else{
            ToastUtil.show(getActivity(),event.message);
        }
    }

    @Override
    public void deliverResult(TeamListEvent event) {
        teamListPresenter.onPause();
        if(event.code==1){

            ArrayList<Team> teams = event.data.teamList;

            // A null or empty list shows nothing. Exactly one team only shows a toast that
            // switching is impossible. Two or more open the chooser.
            if(teams!=null&&teams.size()>0){
                if(teams.size()==1){
                    ToastUtil.show(getActivity(),"您当前只有一只球队无法切换");
                }else{
                    showTeamDialog(teams);
                }
            }

        }else{
            ToastUtil.show(getActivity(),event.message);
        }
    }



    private void showTeamDialog(ArrayList<Team> teams) {
        // The dialog is anchored to the bottom, takes the full screen width and is only as tall as
        // its content.
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.setContentView(R.layout.dlg_change_team);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        RecyclerView recyclerView = (RecyclerView)dialog.findViewById(R.id.change_team_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        TeamChangeAdapter teamChangeAdapter = new TeamChangeAdapter();
        recyclerView.setAdapter(teamChangeAdapter);
        teamChangeAdapter.addAllItems(teams);
        // The row whose id equals the stored id is marked as selected. If none matches, no row is
        // marked.
        String lastSelectedTeam = PreferenceHelper.getInstance().getString("key_last_team");
        for(int i=0;i<teams.size();i++){
            Team item = teams.get(i);
            if(item.getId().equals(lastSelectedTeam)){
                teamChangeAdapter.setSelectedPosition(i);
            }
        }
        teamChangeAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                selectTeam(position, (Team) object);
            }
            // The order matters. The header reload starts first, then the id is written to
            // preferences before listeners run, because listeners such as TagLibFragment read the
            // id from preferences rather than from the argument.
            public void selectTeam(int position, Team item) {

                teamInfoPresenter.onResume();
                teamInfoPresenter.loadTeamInfo(item.getId());
                PreferenceHelper.getInstance().putString("key_last_team",item.getId());
                team = item.getId();
                notifyTeamChanged(item.getId());
                dialog.cancel();
            }
        });

        View cancelLay = dialog.findViewById(R.id.cancel_lay);
        // This local name shadows the header field. It is the dialog's own view, and only its
        // colour changes.
        TextView teamNameView = (TextView)dialog.findViewById(R.id.team_name);
        teamNameView.setTextColor(getResources().getColor(R.color.text_grey));
        cancelLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    public void addRefreshListener(RefreshListener refreshListener){
        refreshListeners.add(refreshListener);
    }

    public void removeRefreshListener(RefreshListener refreshListener){
        // ArrayList.remove drops only the first matching entry.
        refreshListeners.remove(refreshListener);
    }

    /**
     * Listeners are called in the order they were added.
     */
    public void notifyTeamChanged(String team){
        for(RefreshListener refreshListener:refreshListeners){
            refreshListener.onRefresh(team);
        }
    }
}
