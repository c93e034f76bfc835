/*
 * Lets a manager choose which of five permission codes, 0 to 4, a given role has in the team
 * stored under "key_last_team". The role arrives as an intent extra, and JurisdictionPresenter
 * loads the current codes into deliverResult(JurisdictionResponse), which refills
 * selectedJurisdictions and the five tick icons. Tapping a row toggles its code and icon together.
 * The right title button asks SetJurisdictionPresenter to save, and that presenter pulls the team
 * id, role and list back through the getters here. Each presenter is resumed just before its
 * request and paused when its result arrives or in onStop.
 */
package cn.zallenia.jj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.event.JurisdictionResponse;
import cn.zallenia.jj.event.SimpleResponse;
import cn.zallenia.jj.g.presentation.MemberRoleView;
import cn.zallenia.jj.g.presentation.RoleTeamView;
import cn.zallenia.jj.presenter.JurisdictionPresenter;
import cn.zallenia.jj.presenter.SetJurisdictionPresenter;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;

import java.util.ArrayList;

/**
 * Acts as the view for both presenters, and the two deliverResult overloads are told apart only by
 * the response type they receive.
 */
public class JurisdictionActivity extends BaseActivity implements View.OnClickListener, RoleTeamView, MemberRoleView{

    /**
     * Each row is a clickable View paired with an ImageView whose drawable mirrors whether that
     * row's code is in selectedJurisdictions: my_jurisdiction_choose when present,
     * video_item_unchoose when absent.
     */
    private View deleteMemberView;
    private ImageView deleteMemberImg;

    private View uploadLocalVideoView;
    private ImageView uploadLocalVideoImg;

    private View importReeVideoView;
    private ImageView importReeVideoImg;

    private View addTagView;
    private ImageView addTagImg;

    private View addRemoveTagView;
    private ImageView addRemoveTagImg;

    private JurisdictionPresenter jurisdictionPresenter;
    private SetJurisdictionPresenter setJurisdictionPresenter;

    /**
     * The codes currently ticked. getJurisdictions returns this same list, not a copy, so the save
     * request reads whatever it holds at that moment.
     */
    private ArrayList<Integer> selectedJurisdictions = new ArrayList<Integer>();

    /**
     * Taken from the "role" extra and falling back to -1 when the extra is absent; it is handed to
     * the save request unchanged.
     */
    private int role;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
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
        setContentView(R.layout.activity_jurisdiction);

        role = getIntent().getIntExtra("role", -1);

        // These are the values JurisdictionAndSetActivity puts in the extra (1 coach, 3
        // statistician, 2 player); any other value, including -1, leaves the title as it is.
        if (role == 1) {
            titleText.setText("教练权限");
        }else if (role == 3) {
            titleText.setText("技术统计员权限");
        }else if (role == 2) {
            titleText.setText("球员权限");
        }

        jurisdictionPresenter = new JurisdictionPresenter(this);
        // Resumed before loading and paused again in deliverResult(JurisdictionResponse), so it is
        // only active around this one load.
        jurisdictionPresenter.onResume();
        jurisdictionPresenter.loadJurisdiction();

        // Not resumed here; it is resumed only when the save button is tapped.
        setJurisdictionPresenter = new SetJurisdictionPresenter(this);

        deleteMemberView = findViewById(R.id.delete_member);
        deleteMemberImg = (ImageView) findViewById(R.id.delete_member_img);
        deleteMemberView.setOnClickListener(this);

        uploadLocalVideoView = findViewById(R.id.upload_local_video);
        uploadLocalVideoImg = (ImageView) findViewById(R.id.upload_local_video_img);
        uploadLocalVideoView.setOnClickListener(this);

        importReeVideoView = findViewById(R.id.import_reee_video);
        importReeVideoImg = (ImageView) findViewById(R.id.import_reee_video_img);
        importReeVideoView.setOnClickListener(this);

        addTagView = findViewById(R.id.add_tag);
        addTagImg = (ImageView) findViewById(R.id.add_tag_img);
        addTagView.setOnClickListener(this);

        addRemoveTagView = findViewById(R.id.add_remove_tag);
        addRemoveTagImg = (ImageView) findViewById(R.id.add_remove_tag_img);
        addRemoveTagView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Rows map to codes as delete_member 0, upload_local_video 1, import_reee_video 2, add_tag
        // 3, add_remove_tag 4, the same mapping deliverResult(JurisdictionResponse) uses to draw
        // the icons.
        switch (view.getId()) {
            case R.id.delete_member:
                if (selectedJurisdictions.contains(0)) {
                    deleteMemberImg.setImageResource(R.drawable.video_item_unchoose);
                    // Boxing is required so that remove(Object) runs and not remove(int index):
                    // with the list [3, 0], remove(0) would drop the 3 at index 0, while
                    // remove(new Integer(0)) drops the value 0.
                    selectedJurisdictions.remove(new Integer(0));
                }else {
                    deleteMemberImg.setImageResource(R.drawable.my_jurisdiction_choose);
                    // The contains check above means a tap only adds a code that is absent, so
                    // toggling alone never creates duplicates.
                    selectedJurisdictions.add(0);
                }
                break;
            case R.id.upload_local_video:
                if (selectedJurisdictions.contains(1)) {
                    uploadLocalVideoImg.setImageResource(R.drawable.video_item_unchoose);
                    selectedJurisdictions.remove(new Integer(1));
                }else {
                    uploadLocalVideoImg.setImageResource(R.drawable.my_jurisdiction_choose);
                    selectedJurisdictions.add(1);
                }
                break;
            case R.id.import_reee_video:
                if (selectedJurisdictions.contains(2)) {
                    importReeVideoImg.setImageResource(R.drawable.video_item_unchoose);
                    selectedJurisdictions.remove(new Integer(2));
                }else {
                    importReeVideoImg.setImageResource(R.drawable.my_jurisdiction_choose);
                    selectedJurisdictions.add(2);
                }
                break;
            case R.id.add_tag:
                if (selectedJurisdictions.contains(3)) {
                    addTagImg.setImageResource(R.drawable.video_item_unchoose);
                    selectedJurisdictions.remove(new Integer(3));
                }else {
                    addTagImg.setImageResource(R.drawable.my_jurisdiction_choose);
                    selectedJurisdictions.add(3);
                }
                break;
            case R.id.add_remove_tag:
                if (selectedJurisdictions.contains(4)) {
                    addRemoveTagImg.setImageResource(R.drawable.video_item_unchoose);
                    selectedJurisdictions.remove(new Integer(4));
                }else {
                    addRemoveTagImg.setImageResource(R.drawable.my_jurisdiction_choose);
                    selectedJurisdictions.add(4);
                }
                break;
            // The save request reads the list at this moment, so every toggle made so far is
            // included; the presenter is resumed again on each tap and paused in
            // deliverResult(SimpleResponse).
            case R.id.title_right_layout:
                setJurisdictionPresenter.onResume();
                setJurisdictionPresenter.setJurisdiction();
                break;
            default:
                break;
        }
    }

    @Override
    public String getTeamId() {
        // Reads the last team id from preferences on each call, so both presenters use whatever
        // team is stored when they ask.
        return PreferenceHelper.getInstance().getString("key_last_team");
    }

    @Override
    public int getRole() {
        return role;
    }

    @Override
    public ArrayList<Integer> getJurisdictions() {
        return selectedJurisdictions;
    }

    @Override
    public void deliverResult(SimpleResponse response) {
        // Code 1 is success; any other code shows the server's message instead. Either way the
        // save presenter is paused afterwards.
        if (response.code == 1) {
            ToastUtil.show(this, "修改成功");
        }else {
            ToastUtil.show(this, response.message);
        }
        setJurisdictionPresenter.onPause();
    }

    @Override
    public void deliverResult(JurisdictionResponse response) {
        if (response.code == 1) {
            // The loaded codes replace the local selection entirely and keep the server's order.
            int[] jurisdictions = response.data.jurisdictions;
            selectedJurisdictions.clear();
            for (int i : jurisdictions) {
                selectedJurisdictions.add(i);
            }

            // Every icon is reset first so that a code missing from the response shows as
            // unchosen. For example, [1, 4] leaves only upload_local_video and add_remove_tag
            // ticked.
            deleteMemberImg.setImageResource(R.drawable.video_item_unchoose);
            uploadLocalVideoImg.setImageResource(R.drawable.video_item_unchoose);
            importReeVideoImg.setImageResource(R.drawable.video_item_unchoose);
            addTagImg.setImageResource(R.drawable.video_item_unchoose);
            addRemoveTagImg.setImageResource(R.drawable.video_item_unchoose);

            for (int i = 0; i < jurisdictions.length; i++) {
                // A code outside 0 to 4 stays in selectedJurisdictions but changes no icon.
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

        }else {
            // On failure the earlier list and icons are left untouched.
            ToastUtil.show(JurisdictionActivity.this, response.message);
        }
        jurisdictionPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing both presenters here also covers requests whose result has not yet arrived when
        // the screen stops.
        jurisdictionPresenter.onPause();
        setJurisdictionPresenter.onPause();
    }
}
