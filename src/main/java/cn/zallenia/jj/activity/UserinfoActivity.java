/*
 * Edits a user profile. The form is filled from the User passed in the launching intent, and each
 * row opens a dialog or picker that writes its choice back into a TextView. Save reads those
 * TextViews, validates them and sends them as JSON through ModifyUserPresenter. A new avatar goes
 * from the camera or gallery to a square crop, then an upload token from UptokenPresenter, then a
 * Qiniu upload whose key replaces avatarKey, which the next save sends. Both presenters are
 * resumed just before each request and paused in onPause.
 */
package cn.zallenia.jj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.zallenia.jj.R;
import cn.zallenia.jj.event.ApiResult;
import cn.zallenia.jj.event.UserInfoResult;
import cn.zallenia.jj.dynamicPermissions.PermissionManager;
import cn.zallenia.jj.dynamicPermissions.callback.PermissionCallback;
import cn.zallenia.jj.g.presentation.UptokenView;
import cn.zallenia.jj.g.presentation.ModifyUserView;
import cn.zallenia.jj.session.UserStore;
import cn.zallenia.jj.model.User;
import cn.zallenia.jj.model.request.EditUserInfoRequest;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.presenter.ModifyUserPresenter;
import cn.zallenia.jj.presenter.UptokenPresenter;
import cn.zallenia.jj.upload.UploadTaskManager;
import cn.zallenia.jj.util.ImageLoader;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.LoadingDialog;
import cn.zallenia.jj.util.NumberPickerUtil;
import cn.zallenia.jj.util.PickerPopup;
import cn.zallenia.jj.util.ToastUtil;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as the click listener for every row and title button, and as the view for both presenters,
 * which call back into the two deliverResult overloads.
 */
public class UserinfoActivity extends BaseActivity implements View.OnClickListener,ModifyUserView,UptokenView {
    private ImageView avatarView;
    private TextView birthdayView;
    private TextView sexView;
    private TextView heightView;
    private TextView weightView;
    private EditText nameEdit;

    /**
     * Birth date confirmed in the dialog this session, with the month 1-based; birthYear stays 0
     * until the first confirm, which is how showBirthdayDialog tells a fresh pick from none.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;

    /**
     * Rows last picked in each picker list; -1 means nothing picked yet, so the picker falls back
     * to the user's stored value or a default.
     */
    private int heightIndex=-1;
    private int weightIndex=-1;
    private int sexIndex=-1;

    private UptokenPresenter avatarUploadPresenter;
    /**
     * Where the camera writes its photo; set only once permission is granted, and cleared when the
     * capture is cancelled.
     */
    private Uri cameraUri;
    /**
     * Avatar key sent on save: it starts as the user's current one, is replaced by the key of a
     * finished upload, and then by the server's value after a successful save.
     */
    private String avatarKey;
    /**
     * Filesystem path of the cropped image, kept until the upload token arrives in
     * deliverResult(ApiResult).
     */
    private String localAvatarPath;
    private ModifyUserPresenter userInfoPresenter;

    private User user;

    /**
     * The title views come from BaseActivity; the left layout closes the screen and the right one
     * saves, and both are routed through onClick.
     */
    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("我的资料");
        titleRightImage.setVisibility(View.GONE);
        titleLeftLayout.setOnClickListener(this);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightLayout.setOnClickListener(this);
        titleRightText.setText("保存");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // The extra may be absent; the form then starts empty and the pickers use their own
        // defaults.
        user= (User) getIntent().getSerializableExtra("user");
        avatarUploadPresenter=new UptokenPresenter(this);
        userInfoPresenter=new ModifyUserPresenter(this);
        avatarView= (ImageView) findViewById(R.id.user_head);
        findViewById(R.id.user_head_lay).setOnClickListener(this);
        nameEdit= (EditText) findViewById(R.id.user_name_edit);
        findViewById(R.id.user_birthday_lay).setOnClickListener(this);
        birthdayView= (TextView) findViewById(R.id.user_birthday);
        findViewById(R.id.user_sex_lay).setOnClickListener(this);
        sexView= (TextView) findViewById(R.id.user_sex);
        findViewById(R.id.user_height_lay).setOnClickListener(this);
        heightView= (TextView) findViewById(R.id.user_height);
        findViewById(R.id.user_weight_lay).setOnClickListener(this);
        weightView= (TextView) findViewById(R.id.user_weight);


        if(user!=null) {
            // Keeping the current key means a save without a new upload resubmits the existing
            // avatar.
            avatarKey=user.getAvatar();
            ImageLoader.loadAvatar(user, avatarView);
            nameEdit.setText(user.getNickname());
            // Places the cursor after the prefilled nickname.
            nameEdit.setSelection(nameEdit.getText().length());
            birthdayView.setText(user.getBirthday());
            sexView.setText(user.getGender());
            // Units are added for display only; submitUserInfo strips them again, so "175cm" is
            // sent as "175".
            heightView.setText(user.getHeight() + "cm");
            weightView.setText(user.getWeight() + "kg");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both presenters are resumed again right before they send a request.
        avatarUploadPresenter.onPause();
        userInfoPresenter.onPause();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.user_head_lay:
                showHeadDialog();
                break;
            case R.id.user_birthday_lay:
                showBirthdayDialog();
                break;
            case R.id.user_sex_lay:
                showSexPicker(view);
                break;
            case R.id.user_height_lay:
                showHeightPicker(view);
                break;
            case R.id.user_weight_lay:
                showWeightPicker(view);
                break;
            case R.id.title_left_layout:
                finish();
                break;
            case R.id.title_right_layout:
                submitUserInfo();
                break;
        }
    }

    /**
     * Reads every field from the screen and stops at the first failing check with a toast.
     * Otherwise it sends an EditUserInfoRequest as a JSON body, with a loading dialog that stays
     * up until deliverResult(UserInfoResult) closes it.
     */
    private void submitUserInfo() {
        String nickname=nameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(nickname)){
            ToastUtil.show(this,"姓名不能为空");
            return;
        }
        // Accepts a trimmed nickname of 2 to 10 characters inclusive, so "  ab " passes as "ab"
        // and an 11-character name is rejected.
        if(nickname.length()>=2&&nickname.length()<=10){

        }else{
            ToastUtil.show(this,"昵称需2~10个字符");
            return;
        }
        String birthday=birthdayView.getText().toString();
        if(TextUtils.isEmpty(birthday)){
            ToastUtil.show(this,"生日不能为空");
            return;
        }
        String gender=sexView.getText().toString().trim();
        if(TextUtils.isEmpty(gender)){
            ToastUtil.show(this,"性别不能为空");
            return;
        }
        // Strips the display unit, so "175cm" becomes "175"; an empty view gives an empty string
        // and is rejected.
        String height=heightView.getText().toString().replace("cm","");
        if(TextUtils.isEmpty(height)){
            ToastUtil.show(this,"身高不能为空");
            return;
        }
        String weight=weightView.getText().toString().replace("kg","");
        if(TextUtils.isEmpty(weight)){
            ToastUtil.show(this,"体重不能为空");
            return;
        }
        EditUserInfoRequest request=new EditUserInfoRequest(nickname,birthday,
                gender,height,weight,avatarKey);
        // Resumed on every save, because onPause pauses it.
        userInfoPresenter.onResume();
        userInfoPresenter.modifyUser(new TypedJsonString(new Gson().toJson(request)));
        LoadingDialog.getInstance(this).show();
    }

    @Override
    public void deliverResult(UserInfoResult result){
        LoadingDialog.getInstance(this).cancelLoading();
        if(result.code==1){
            ToastUtil.show(this,"修改成功");
            User updateUser=result.data;
            if(updateUser!=null){
                avatarKey=updateUser.getAvatar();
                UserStore.saveUser(updateUser);
            }

        }else{
            ToastUtil.show(this,result.message);
        }

    }


    /**
     * Bottom sheet offering camera, gallery or cancel. Each choice closes the sheet at once, while
     * the camera or gallery opens only after the permission callback reports a grant.
     */
    private void showHeadDialog(){
        final Dialog menuDialog = new Dialog(this, R.style.BottomDialog);
        menuDialog.setContentView(R.layout.dialog_edit_user_head);
        menuDialog.setCanceledOnTouchOutside(true);
        Window window = menuDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        View takePhotoView=menuDialog.findViewById(R.id.take_photo);
        View pickPhotoView=menuDialog.findViewById(R.id.pick_photo);
        View cancel=menuDialog.findViewById(R.id.cancel);
        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.take_photo:
                        PermissionManager.getInstance().requestPermissions(UserinfoActivity.this,new String[]{ "android.permission.CAMERA",
                                        "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // Request code 1 marks the camera result in onActivityResult; the
                                // returned Uri is kept to find the photo afterwards.
                                cameraUri=IntentHelper.takePhoto(UserinfoActivity.this, 1);
                            }
                        });

                        menuDialog.cancel();
                        break;
                    case R.id.pick_photo:
                        PermissionManager.getInstance().requestPermissions(UserinfoActivity.this, new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // Request code 2 marks the gallery result.
                                IntentHelper.pickImage(UserinfoActivity.this, 2);
                            }
                        });

                        menuDialog.cancel();
                        break;
                    case R.id.cancel:
                        menuDialog.cancel();
                        break;
                }
            }
        };
        takePhotoView.setOnClickListener(clickListener);
        pickPhotoView.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        menuDialog.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == RESULT_OK && null != data && null != data.getData()) {
                // A picked image is cropped only when the result is OK and carries a Uri.
                Crop.of(data.getData(), IntentHelper.getPhotoUri()).withMaxSize(640, 640).asSquare().start(UserinfoActivity.this);
            }
        } else if(requestCode == Crop.REQUEST_CROP){
            if(resultCode == RESULT_OK){
                try {
                    // Shows the cropped image at once as a preview, before the upload finishes.
                    Bitmap preview = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Crop.getOutput(data));
                    avatarView.setImageBitmap(preview);

                    // Fetching the token starts the upload chain; the loading dialog opened here
                    // is closed in deliverResult(ApiResult) or in the upload completion handler.
                    avatarUploadPresenter.onResume();
                    avatarUploadPresenter.fetchUptoken();
                    localAvatarPath = Crop.getOutput(data).getPath();
                    LoadingDialog.getInstance(this).show();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        // The camera result is checked apart from the chain above.
        if(requestCode==1) {
            if (resultCode == RESULT_OK) {
                if(cameraUri!=null){
                    // Broadcasting a media scan for the new photo lets the media store index it.
                    Intent scanner = new Intent();
                    scanner.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    scanner.setData(cameraUri);
                    sendBroadcast(scanner);
                    // The camera Uri is rebuilt as a file Uri from its path before cropping.
                    Crop.of(Uri.fromFile(new File(cameraUri.getPath())),  IntentHelper.getPhotoUri()).withMaxSize(640, 640).asSquare().start(UserinfoActivity.this);
                }
            }else{
                // A cancelled capture drops the pending Uri.
                cameraUri=null;
            }
        }
    }

    @Override
    public void deliverResult(final ApiResult result) {
        if(result.code==1){
            if(!TextUtils.isEmpty(result.data.token)){
                ToastUtil.show(this,"头像上传中");
                uploadAvatar(localAvatarPath, result.data.token);
            }else{
                LoadingDialog.getInstance(this).cancelLoading();
            }

        }else{
            LoadingDialog.getInstance(this).cancelLoading();
            ToastUtil.show(this,result.message);
        }
    }






    /**
     * Uploads under a new key: avatar/jj/, an eight-digit yyyyMMdd day stamp, a slash, then a UUID
     * with its hyphens removed (32 hex characters) and .jpg, so each upload gets its own key. On
     * failure only the dialog is closed, and avatarKey keeps its earlier value.
     */
    public void uploadAvatar(String filePath,String userUpToken){
        String newAvatarKey="avatar/jj/"+new SimpleDateFormat("yyyyMMdd").format(new Date())
                +"/"+ UUID.randomUUID().toString().replace("-","")+".jpg";
        UploadManager uploadManager = UploadTaskManager.getUploadManager();
        uploadManager.put(filePath, newAvatarKey, userUpToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    // Saving names the new image only once it is stored.
                    avatarKey=key;
                    LoadingDialog.getInstance(UserinfoActivity.this).cancelLoading();
                    ToastUtil.show(UserinfoActivity.this,"头像上传成功");
                }else {
                    LoadingDialog.getInstance(UserinfoActivity.this).cancelLoading();
                }
            }
        }, null);
    }

    /**
     * Date-only picker in a bottom dialog, with its time picker hidden. It starts at the last
     * confirmed pick, else the user's stored birthday, else 1 January 1990 when there is no user.
     */
    private void showBirthdayDialog(){
        final  Dialog dialog=new Dialog(this,R.style.Date_dialog);
        dialog.setContentView(R.layout.dlg_choose_time);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        final DatePicker datePicker=(DatePicker) dialog.findViewById(R.id.datePicker);
        final TimePicker timePicker=(TimePicker) dialog.findViewById(R.id.timePicker);
        timePicker.setVisibility(View.GONE);
        NumberPickerUtil.adjustNumberPickers(datePicker, this);

        if(birthYear!=0){
            // DatePicker months are 0-based while birthMonth is 1-based, hence the -1.
            datePicker.init(birthYear, birthMonth-1, birthDay, null);
        }else{
            if(user==null){
                datePicker.init(1990, 0, 1, null);
            }else{
                String birthday = user.getBirthday();
                // Expects year-month-day split by dashes, so "1992-07-15" gives init(1992, 6, 15);
                // with fewer than three parts the picker keeps its own initial date.
                String[] dateArr = birthday.split("-");
                if(dateArr.length>2){
                    datePicker.init(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1])-1, Integer.parseInt(dateArr[2]), null);
                }
            }
        }
        dialog.findViewById(R.id.tv_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.tv_pop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the date 1-based and pads month and day to two digits. Year 1990, month
                // index 2, day 5 becomes "1990-03-05", the same dash format read back above.
                birthYear=datePicker.getYear();
                birthMonth=datePicker.getMonth()+1;
                birthDay=datePicker.getDayOfMonth();
                String month=null;
                String day=null;
                if(birthMonth<10){
                    month="0"+birthMonth;
                }else{
                    month=birthMonth+"";
                }
                if(birthDay<10){
                    day="0"+birthDay;
                }else{
                    day=birthDay+"";
                }
                birthdayView.setText(birthYear+"-"+month+"-"+day);
                dialog.cancel();
            }
        });
        dialog.show();

    }
    /**
     * Picker over two fixed gender strings. The start row is the user's gender, overridden by the
     * last pick of this session.
     */
    private void showSexPicker(View view){
        final List<String> sexes = new ArrayList<String>();
        sexes.add("男");
        sexes.add("女");
        int index=0;
        if(user!=null){
            // indexOf returns -1 when the stored gender matches neither entry.
            index = sexes.indexOf(user.getGender());
        }
        if(sexIndex!=-1){
            index=sexIndex;
        }
        PickerPopup sexPicker = new PickerPopup(this,
                sexes,null,null,index,0,0);
        sexPicker.setPickListener(new PickerPopup.OnPickListener() {
            @Override
            public void onPick(String groupValue, String childValue, String unitValue) {
                sexView.setText(groupValue);
                // Remembering the row lets the next opening start at this choice.
                sexIndex=sexes.indexOf(groupValue);
            }
        });
        sexPicker.showAtBottom(view);
    }

    /**
     * Offers 100 to 250 cm in 151 rows, where row i is i+100 cm. The start row is 80 (180cm), else
     * the user's height minus 100 (175 gives row 75), else the last pick.
     */
    private void showHeightPicker(View view){
        final List<String> heights = new ArrayList<String>();
        for (int i = 100;  i<= 250;i++) {
            heights.add(i + "cm");
        }
        int index=180-100;
        if(user!=null){
            index = user.getHeight()-100;
        }
        if(heightIndex!=-1){
            index=heightIndex;
        }
        PickerPopup heightPicker = new PickerPopup(this,
                heights,null,null,index,0,0);
        heightPicker.setPickListener(new PickerPopup.OnPickListener() {
            @Override
            public void onPick(String groupValue, String childValue, String unitValue) {
                heightView.setText(groupValue);
                heightIndex = heights.indexOf(groupValue);
            }
        });
        heightPicker.showAtBottom(view);
    }

    /**
     * Offers 30 to 150 kg in 121 rows, where row i is i+30 kg. The start row is 40 (70kg), else
     * the user's weight minus 30 (65 gives row 35), else the last pick.
     */
    private void showWeightPicker(View view){
        final List<String> weights = new ArrayList<String>();
        for (int i = 30;  i<= 150;i++) {
            weights.add(i + "kg");
        }
        int index=70-30;
        if(user!=null){
            index = user.getWeight()-30;
        }
        if(weightIndex!=-1){
            index=weightIndex;
        }
        PickerPopup weightPicker = new PickerPopup(this,
                weights,null,null,index,0,0);
        weightPicker.setPickListener(new PickerPopup.OnPickListener() {
            @Override
            public void onPick(String groupValue, String childValue, String unitValue) {
                weightView.setText(groupValue);
                weightIndex = weights.indexOf(groupValue);
            }
        });
        weightPicker.showAtBottom(view);
    }


}
