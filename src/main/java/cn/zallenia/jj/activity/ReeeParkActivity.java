/*
 * Hosts the stadium screen for the last-used team, starting with the fragment of added courts.
 * When that fragment asks to add a court, the presenter checks whether the current user manages
 * the team. A manager gets the list of courts not yet added, pushed on the back stack; others get
 * a dialog, and a failed check shows a toast. The presenter is resumed before each check and
 * paused after the result or on stop.
 */
package cn.zallenia.jj.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.zallenia.jj.R;
import cn.zallenia.jj.event.ManagerResponse;
import cn.zallenia.jj.fragment.ReeeParkAddedFragment;
import cn.zallenia.jj.fragment.ReeeParkNotAddListFragment;
import cn.zallenia.jj.g.presentation.ManagerCheckView;
import cn.zallenia.jj.presenter.ManagerCheckPresenter;
import cn.zallenia.jj.util.DialogHelper;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;

public class ReeeParkActivity extends BaseActivity implements View.OnClickListener, ReeeParkAddedFragment.OnAddParkListener, ManagerCheckView {

    private ManagerCheckPresenter managerCheckPresenter;

    private FragmentManager fragmentManager;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("Reee球场");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses onBackPressed rather than finish, so after the not-added list was pushed,
                // back first returns to the added list.
                ReeeParkActivity.this.onBackPressed();
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reee_park);

        managerCheckPresenter = new ManagerCheckPresenter(this);
        ReeeParkAddedFragment reeeParkAddedFragment = ReeeParkAddedFragment.newInstance("","");
        fragmentManager = getSupportFragmentManager();
        // add is used because the container starts empty; later fragments replace this one.
        fragmentManager.beginTransaction().add(R.id.fragment_container, reeeParkAddedFragment).commit();
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
        }
    }

    @Override
    public void onAddPark() {
        managerCheckPresenter.onResume();
        managerCheckPresenter.checkCurrentTeamManager();
    }

    @Override
    protected void onStop() {
        super.onStop();
        managerCheckPresenter.onPause();
    }

    @Override
    public String getTeamId(){
        // The team whose manager status is checked is the one stored under "key_last_team".
        return PreferenceHelper.getInstance().getString("key_last_team");
    }

    @Override
    public void deliverResult(ManagerResponse event) {
        if (event.code == 1) {
            if (event.data.manager) {
                ReeeParkNotAddListFragment reeeParkNotAddListFragment = ReeeParkNotAddListFragment.newInstance("","");
                // addToBackStack(null) lets back restore the added-courts fragment.
                fragmentManager.beginTransaction().replace(R.id.fragment_container, reeeParkNotAddListFragment).addToBackStack(null).commit();
            }else{
                DialogHelper.showOneButtonDialog(ReeeParkActivity.this, "", "您暂无球场添加权限，请联系球队创建者添加。", "确定",null);
            }
        }else{
            ToastUtil.show(ReeeParkActivity.this,event.message);
        }
        managerCheckPresenter.onPause();
    }
}
