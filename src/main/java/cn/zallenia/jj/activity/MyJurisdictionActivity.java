/*
 * Shows which of five team permissions the current user holds in the team saved under
 * "key_last_team". onCreate resumes JurisdictionPresenter2 and asks it for the current
 * permissions, passing this activity as its MyJurisdictionView. The answer comes back through
 * deliverResult, which marks each held permission's image as chosen and then pauses the presenter.
 * onStop pauses it as well, and onCreate is the only place that resumes it, so one request is made
 * per screen.
 */
package cn.zallenia.jj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.event.JurisdictionEvent;
import cn.zallenia.jj.g.presentation.MyJurisdictionView;
import cn.zallenia.jj.presenter.JurisdictionPresenter2;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;

/**
 * 我的权限
 */
public class MyJurisdictionActivity extends BaseActivity implements MyJurisdictionView {
    private View deleteMemberLayout;
    private ImageView deleteMemberImg;
    private View uploadLocalVideoLayout;
    private ImageView uploadLocalVideoImg;
    private View importReeVideoLayout;
    private ImageView importReeVideoImg;
    private View addTagLayout;
    private ImageView addTagImg;
    private View addRemoveTagLayout;
    private ImageView addRemoveTagImg;

    private JurisdictionPresenter2 jurisdictionPresenter;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("我的权限");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jurisdiction);
        //获取权限
        jurisdictionPresenter = new JurisdictionPresenter2(this);
        jurisdictionPresenter.onResume();
        jurisdictionPresenter.loadCurrentJurisdiction();

        deleteMemberLayout = findViewById(R.id.delete_member);
        deleteMemberImg = (ImageView) findViewById(R.id.delete_member_img);

        uploadLocalVideoLayout = findViewById(R.id.upload_local_video);
        uploadLocalVideoImg = (ImageView) findViewById(R.id.upload_local_video_img);

        importReeVideoLayout = findViewById(R.id.import_reee_video);
        importReeVideoImg = (ImageView) findViewById(R.id.import_reee_video_img);

        addTagLayout = findViewById(R.id.add_tag);
        addTagImg = (ImageView) findViewById(R.id.add_tag_img);

        addRemoveTagLayout = findViewById(R.id.add_remove_tag);
        addRemoveTagImg = (ImageView) findViewById(R.id.add_remove_tag_img);
    }

    @Override
    public String getTeamId() {
        // The team id is the last team stored in preferences under "key_last_team", handed out
        // through the MyJurisdictionView interface, so the permissions shown are those for that
        // team.
        return PreferenceHelper.getInstance().getString("key_last_team");
    }

    @Override
    public void deliverResult(JurisdictionEvent event) {
        if (event.code == 1) {
            int[] jurisdictions = event.data.jurisdictions;
            // Every image is reset to unchosen first, so a permission absent from this result
            // never keeps a mark from an earlier one.
            deleteMemberImg.setImageResource(R.drawable.my_jurisdiction_unchoose);
            uploadLocalVideoImg.setImageResource(R.drawable.my_jurisdiction_unchoose);
            importReeVideoImg.setImageResource(R.drawable.my_jurisdiction_unchoose);
            addTagImg.setImageResource(R.drawable.my_jurisdiction_unchoose);
            addRemoveTagImg.setImageResource(R.drawable.my_jurisdiction_unchoose);
            for (int i = 0; i < jurisdictions.length; i++) {
                // Codes 0 to 4 map in order to the delete member, upload local video,
                // importReeVideo, add tag and add/remove tag rows; any other code is ignored. For
                // example [1, 3] marks only the upload local video and add tag rows.
                switch (jurisdictions[i]) {
                    case 0:
                        deleteMemberImg.setImageResource(R.drawable.my_jurisdiction_choose);
                        break;
                    case 1:
                        uploadLocalVideoImg.setImageResource(R.drawable.my_jurisdiction_choose);
                        break;
                    case 2:
                        importReeVideoImg.setImageResource(R.drawable.my_jurisdiction_choose);
                        break;
                    case 3:
                        addTagImg.setImageResource(R.drawable.my_jurisdiction_choose);
                        break;
                    case 4:
                        addRemoveTagImg.setImageResource(R.drawable.my_jurisdiction_choose);
                        break;
                }
            }
        } else {
            // On failure the images keep whatever they showed before, and only the server message
            // is shown.
            ToastUtil.show(this, event.message);
        }
        // Paused after success and failure alike, matching the single resume in onCreate.
        jurisdictionPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        jurisdictionPresenter.onPause();
    }
}
