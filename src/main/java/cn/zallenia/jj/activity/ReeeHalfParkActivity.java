/*
 * Lists the half courts of one stadium in a two-column grid. When a court is tapped, it records
 * that court in the video info passed in and opens the time-selection screen with that info.
 * onCreate reads the info, builds the list and starts a load through setLoadType, and the
 * presenter answers through deliverResult. The presenter is resumed before each load and paused
 * after each result or when the activity stops. The screen runs fullscreen with hidden navigation,
 * and these flags are set again each time the window regains focus.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.HalfParkAdapter;
import cn.zallenia.jj.adapter.HeaderFooterAdapter;
import cn.zallenia.jj.adapter.SpacingItemDecoration;
import cn.zallenia.jj.event.HalfParkListEvent;
import cn.zallenia.jj.model.HalfPark;
import cn.zallenia.jj.model.request.CompleteReeeVideoInfo;
import cn.zallenia.jj.presenter.HalfCourtListPresenter;
import cn.zallenia.jj.g.presentation.StadiumView;
import cn.zallenia.jj.util.ToastUtil;

public class ReeeHalfParkActivity extends BaseListActivity implements
        HeaderFooterAdapter.OnItemClickListener, StadiumView{

    private HalfParkAdapter halfParkAdapter;
    private HalfCourtListPresenter halfParkPresenter;
    private String teamId;
    private String stadiumId;
    private String stadiumName;

    /**
     * Shared with the next screen: the tap handler writes the chosen half court into this same
     * object before forwarding it.
     */
    private CompleteReeeVideoInfo completeVideoInfo;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        fakeStatusBar.setVisibility(View.GONE);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReeeHalfParkActivity.this.finish();
            }
        });

        titleLayout.setBackgroundColor(android.graphics.Color.WHITE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_reee_half_park);

        // Requires the extra under the key "CompleteReeeVideoInfo"; without it the getters below
        // throw a NullPointerException.
        completeVideoInfo = (CompleteReeeVideoInfo) getIntent().getSerializableExtra("CompleteReeeVideoInfo");
        stadiumId = completeVideoInfo.getStadiumId();
        stadiumName = completeVideoInfo.getStadiumName();
        teamId = completeVideoInfo.getTeamId();
        titleText.setText(stadiumName);

        halfParkAdapter = new HalfParkAdapter();
        halfParkAdapter.setOnItemClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ReeeHalfParkActivity.this, 2);
        setupRecyclerView(halfParkAdapter, gridLayoutManager);
        // Both spacing values come from the same 10dp dimension resource, converted to whole
        // pixels.
        recyclerView.addItemDecoration(new SpacingItemDecoration(((int)this.getResources().getDimension(R.dimen._10dp)), ((int)this.getResources().getDimension(R.dimen._10dp))));
        halfParkPresenter = new HalfCourtListPresenter(this);
        // Triggers the first load; setLoadType resumes the presenter and requests the half-court
        // list.
        setLoadType(0);
    }

    @Override
    protected void setLoadType(int loadType) {
        super.setLoadType(loadType);
        // The presenter is resumed before each request because deliverResult and onStop pause it.
        halfParkPresenter.onResume();
        halfParkPresenter.loadHalfCourtList();
    }

    @Override
    public void deliverResult(HalfParkListEvent event) {
        // Ends the loading state on both success and failure; code 1 means success, and any other
        // code shows the server message instead of changing the list.
        loadFinish();
        if (event.code == 1) {
            halfParkAdapter.setItems(event.data.halfCourtList);
        } else {
            ToastUtil.show(this, event.message);
        }
        halfParkPresenter.onPause();
    }

    @Override
    public String getStadiumId() {
        return stadiumId;
    }

    @Override
    protected void onStop() {
        super.onStop();
        halfParkPresenter.onPause();
    }

    @Override
    public void onItemClick(int position, Object data) {
        HalfPark park = (HalfPark) data;
        Intent intent = new Intent(this, ImportVideoSelectTimeActivity.class);
        // Mutates the shared info and passes it on under the lowercase key
        // "completeReeeVideoInfo", which is the key the next screen must read.
        completeVideoInfo.setHalfCourtId(park.getId());
        completeVideoInfo.setHalfCourtName(park.getName());
        intent.putExtra("completeReeeVideoInfo",completeVideoInfo);
        startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only on regaining focus: the system can clear these immersive flags while the window is
        // unfocused, so they are applied again.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
