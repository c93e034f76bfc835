/*
 * Lists stadiums so the user can pick where an imported video was shot, and passes that pick with
 * the current team to the next screen. Two presenters run side by side: the team info load fills
 * teamName while the stadium load fills the adapter. Each presenter is resumed before its request
 * and paused once its answer arrives or the screen stops. A tap builds a CompleteReeeVideoInfo
 * from the stored team id, the loaded team name and the tapped stadium.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.HeaderFooterAdapter;
import cn.zallenia.jj.adapter.ReeeParkAdapter;
import cn.zallenia.jj.event.ParkListResponse;
import cn.zallenia.jj.event.TeamInfoEvent;
import cn.zallenia.jj.g.presentation.TeamInfoView;
import cn.zallenia.jj.g.presentation.StadiumListView;
import cn.zallenia.jj.model.ReeePark;
import cn.zallenia.jj.model.request.CompleteReeeVideoInfo;
import cn.zallenia.jj.presenter.StadiumsPresenter;
import cn.zallenia.jj.presenter.TeamInfoPresenter;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;

/**
 * First step of importing a REEE stadium video: lists the stadiums. A tap starts
 * ReeeHalfParkActivity with a CompleteReeeVideoInfo for the current team and the tapped stadium.
 */
public class ImportReeeVideoActivity extends BaseListActivity implements
        HeaderFooterAdapter.OnItemClickListener, StadiumListView, TeamInfoView {

    private ReeeParkAdapter parkAdapter;
    private StadiumsPresenter stadiumsPresenter;
    private TeamInfoPresenter teamInfoPresenter;
    private String teamId;
    private String teamName;

    /**
     * The left title area acts as back: it only finishes this activity.
     */
    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("选择球场");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImportReeeVideoActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_reee_video);

        // The video is imported for the current team, the one stored under "key_last_team"; its
        // name comes from the team info.
        teamId = PreferenceHelper.getInstance().getString("key_last_team");
        teamInfoPresenter = new TeamInfoPresenter(this);
        // onResume comes before loadTeamInfo, and deliverResult pauses the presenter again, so
        // each load has one resume and one pause around it.
        teamInfoPresenter.onResume();
        teamInfoPresenter.loadTeamInfo(teamId);

        parkAdapter = new ReeeParkAdapter();
        parkAdapter.setOnItemClickListener(this);
        setupRecyclerView(parkAdapter);
        // The presenter must exist before the setLoadType call below, because the override calls
        // it.
        stadiumsPresenter = new StadiumsPresenter(this);
        // setLoadType is overridden to start the request, so this call issues the first load.
        setLoadType(0);
    }

    /**
     * loadStadiums takes no argument, so every load type fetches the same full list again.
     */
    @Override
    protected void setLoadType(int loadType) {
        super.setLoadType(loadType);
        stadiumsPresenter.onResume();
        stadiumsPresenter.loadStadiums();
    }

    @Override
    public void deliverResult(ParkListResponse event) {
        // loadFinish runs first so the list's loading state ends on failure as well as on success.
        loadFinish();
        // Code 1 is success; on any other code the server's message is shown and the current items
        // stay.
        if (event.code == 1) {
            parkAdapter.setItems(event.data.stadiumList);
        } else {
            ToastUtil.show(this, event.message);
        }
        stadiumsPresenter.onPause();
    }

    @Override
    public void deliverResult(TeamInfoEvent event) {
        teamInfoPresenter.onPause();
        if (event.code == 1) {
            // If this load fails, or a stadium is tapped before it answers, teamName is still null
            // when the info is built.
            teamName = event.data.name;
        } else {
            ToastUtil.show(this, event.message);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPause runs here as well as after each answer, so it can run twice for one request.
        stadiumsPresenter.onPause();
        teamInfoPresenter.onPause();
    }

    @Override
    public void onItemClick(int position, Object data) {
        // data is the tapped row's item, taken as a ReeePark.
        ReeePark park = (ReeePark) data;
        CompleteReeeVideoInfo videoInfo = new CompleteReeeVideoInfo();
        videoInfo.setTeamId(teamId);
        videoInfo.setTeamName(teamName);
        videoInfo.setStadiumId(park.getId());
        videoInfo.setStadiumName(park.getName());
        Intent intent = new Intent(this, ReeeHalfParkActivity.class);
        // The object goes into an Intent extra, so CompleteReeeVideoInfo must be Serializable or
        // Parcelable; the next screen looks it up by this key.
        intent.putExtra("CompleteReeeVideoInfo", videoInfo);
        startActivity(intent);
    }
}
