/*
 * Lets the user set two second counts for tags, one before and one after, stored under
 * "before_tag_point_key" and "after_tag_point_key". On create, a stored 0 is replaced by 3 or 7
 * and written back at once. The pickers change only the fields and labels, and only the title's
 * save action writes both values.
 */
package cn.zallenia.jj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.util.PickerPopup;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TagsTimeActivity extends BaseActivity implements View.OnClickListener {
    private TextView beforeTagText,afterTagText;
    private int beforeTagSeconds;//前标签时间
    private int afterTagSeconds;//后标签时间

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("标签标记时间");
        titleLeftLayout.setOnClickListener(this);
        titleLeftLayout.setVisibility(View.VISIBLE);

        // The right title area is looked up here, shown, and wired to onClick as the save button.
        titleRightLayout =findViewById(R.id.title_right_layout);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightLayout.setOnClickListener(this);
        titleRightText.setText("保存");
        this.titleRightImage.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_time);
        findViewById(R.id.before_tag_lay).setOnClickListener(this);
        findViewById(R.id.after_tag_lay).setOnClickListener(this);
        beforeTagText=(TextView)findViewById(R.id.before_tag);
        afterTagText=(TextView)findViewById(R.id.after_tag);
        beforeTagSeconds = PreferenceHelper.getInstance().getInt("before_tag_point_key");
        afterTagSeconds = PreferenceHelper.getInstance().getInt("after_tag_point_key");
        // A stored 0 counts as unset, so the default is written immediately even if the user never
        // saves.
        if(beforeTagSeconds==0){
            beforeTagSeconds=3;
            PreferenceHelper.getInstance().putInt("before_tag_point_key",beforeTagSeconds);
        }
        if(afterTagSeconds==0){
            afterTagSeconds=7;
            PreferenceHelper.getInstance().putInt("after_tag_point_key",afterTagSeconds);
        }
        beforeTagText.setText(beforeTagSeconds + "秒");
        afterTagText.setText(afterTagSeconds + "秒");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.before_tag_lay:
                showBeforePicker(view);
                break;
            case R.id.after_tag_lay:
                showAfterPicker(view);
                break;
            // Going back discards any values picked but not saved.
            case R.id.title_left_layout:
                finish();
                break;
            case R.id.title_right_layout:
                // This is the only place picked values are stored. Saving leaves the screen open.
                PreferenceHelper.getInstance().putInt("before_tag_point_key",beforeTagSeconds);
                PreferenceHelper.getInstance().putInt("after_tag_point_key",afterTagSeconds);
                ToastUtil.showToast(this,"已保存");
                break;
        }
    }
    private void showBeforePicker(View view) {
        List<String> list =new ArrayList<>();
        // The choices run from 1 to 15, so a pick never yields 0 and parseInt always gets a digit
        // string.
        for (int i =1;i<=15;i++){
            list.add(""+i);
        }
        PickerPopup picker = new PickerPopup(this,list,null,null,0,0,0);
        picker.setPickListener(new PickerPopup.OnPickListener() {
            @Override
            public void onPick(String firstItem, String secondItem, String thirdItem) {
                beforeTagText.setText(firstItem +"秒");
                beforeTagSeconds =Integer.parseInt(firstItem);
            }
        });
        picker.showAtBottom(view);
    }
    /**
     * Works like showBeforePicker but writes afterTagSeconds and its label.
     */
    private void showAfterPicker(View view) {

        List<String> list =new ArrayList<>();
        for (int i =1;i<=15;i++){
            list.add(""+i);
        }
        PickerPopup picker = new PickerPopup(this,list,null,null,0,0,0);
        picker.setPickListener(new PickerPopup.OnPickListener() {
            @Override
            public void onPick(String firstItem, String secondItem, String thirdItem) {
                afterTagText.setText(firstItem + "秒");
                afterTagSeconds=Integer.parseInt(firstItem);
            }
        });
        picker.showAtBottom(view);
    }
}
