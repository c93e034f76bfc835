/*
 * Collects a user's name, birthday, sex, height, weight and avatar in one form and hands the
 * values to the host activity through OnInfoSubmitListener. The avatar goes through a bottom
 * dialog, then the camera (request code 1) or the gallery (request code 2), then a 640×640 square
 * crop whose result shows the image, stores its path and asks UptokenPresenter for an upload
 * token. deliverResult receives that token and starts uploadAvatar. The upload's completion
 * handler is the only code that makes the commit button clickable. The pickers keep their last
 * choice in fields so that reopening them starts where the user left off.
 */
package cn.zallenia.jj.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.zallenia.jj.R;
import cn.zallenia.jj.event.ApiResult;
import cn.zallenia.jj.dynamicPermissions.PermissionManager;
import cn.zallenia.jj.dynamicPermissions.callback.PermissionCallback;
import cn.zallenia.jj.g.presentation.UptokenView;
import cn.zallenia.jj.presenter.UptokenPresenter;
import cn.zallenia.jj.upload.UploadTaskManager;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.LoadingDialog;
import cn.zallenia.jj.util.NumberPickerUtil;
import cn.zallenia.jj.util.PickerPopup;
import cn.zallenia.jj.util.ToastUtil;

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

public class UserInfoEditFragment extends BaseFragment implements View.OnClickListener,UptokenView{

    /**
     * Last confirmed birthday, with a 1-based month; birthYear stays 0 until a date is confirmed,
     * and showBirthdayDialog uses 0 to choose its default date.
     */
    private int birthYear,birthMonth,birthDay;
    /**
     * flowType and paramText are read back from the arguments that newInstance stores under
     * "param1" and "param2".
     */
    private VerifyScene flowType;
    private String paramText;
    /**
     * Starts at 0, so the first opening of the sex picker passes index 0.
     */
    private int sexIndex;
    /**
     * -1 means no value has been picked yet; the height and weight dialogs then fall back to
     * indexes 80 and 40.
     */
    private int heightIndex=-1,weightIndex=-1;
    /**
     * Path of the cropped image file, set when the crop result arrives and read by deliverResult
     * to choose what to upload.
     */
    private String localAvatarPath;
    private  UptokenPresenter presenter;
    private View commitButton;
    private View birthArrow,sexArrow,heightArrow,weightArrow;
    /**
     * Camera output location returned by IntentHelper.takePhoto; the request-code-1 result reads
     * it, and a cancelled capture clears it.
     */
    private Uri photoUri;
    private EditText nameInput;
    private TextView birthdayText,sexText,heightText,weightText;
    private ImageView avatarView;

    /**
     * Storage key built in uploadAvatar before the upload's outcome is known; it stays null until
     * an upload starts, and submitInfo passes it on as it is.
     */
    private String remoteAvatarKey;
    /**
     * Host activity, cast in onAttach and cleared in onDetach.
     */
    private OnInfoSubmitListener listener;

    public UserInfoEditFragment() {
    }

    /**
     * Every value is passed as text, with height and weight stripped of their "cm" and "kg" units.
     */
    public interface OnInfoSubmitListener {
        void onInfoSubmit(String realName, String birthday, String sex, String height, String weight,String avatarKey);
    }

    /**
     * The scene is stored as a Serializable and the text under its own key, so both survive
     * fragment recreation through the arguments bundle.
     */
    public static UserInfoEditFragment newInstance(VerifyScene type, String param2) {
        UserInfoEditFragment fragment = new UserInfoEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", type);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            flowType = (VerifyScene) getArguments().getSerializable("param1");
            paramText = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_info_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter takes this fragment as its view, so token results come back through
        // deliverResult.
        presenter=new UptokenPresenter(this);
        presenter.onResume();
        commitButton=view.findViewById(R.id.user_info_commit);
        commitButton.setOnClickListener(this);
        // The commit button starts grey and unclickable, so the form cannot be submitted until an
        // avatar has uploaded successfully.
        commitButton.setClickable(false);
        commitButton.setBackgroundResource(R.drawable.button_grey_bg);
        avatarView= (ImageView) view.findViewById(R.id.user_head);
        avatarView.setOnClickListener(this);

        nameInput= (EditText) view.findViewById(R.id.user_name_edit);

        view.findViewById(R.id.user_birthday_lay).setOnClickListener(this);
        birthdayText= (TextView) view.findViewById(R.id.user_birthday);

        view.findViewById(R.id.user_sex_lay).setOnClickListener(this);
        sexText= (TextView) view.findViewById(R.id.user_sex);

        view.findViewById(R.id.user_height_lay).setOnClickListener(this);
        heightText= (TextView) view.findViewById(R.id.user_height);

        view.findViewById(R.id.user_weight_lay).setOnClickListener(this);
        weightText= (TextView) view.findViewById(R.id.user_weight);

        //right_arrow
        birthArrow=view.findViewById(R.id.birth_arrow_right);
        sexArrow=view.findViewById(R.id.sex_arrow_right);
        heightArrow=view.findViewById(R.id.height_arrow_right);
        weightArrow=view.findViewById(R.id.weight_arrow_right);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnInfoSubmitListener, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnInfoSubmitListener) {
            listener = (OnInfoSubmitListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference makes a later submitInfo call skip the callback instead of
        // reaching a detached activity.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the avatar, the four row layouts and the commit button, all
        // registered in onViewCreated.
        switch (v.getId()){
            case R.id.user_head:
                showAvatarDialog();

                break;
            case R.id.user_birthday_lay:
                showBirthdayDialog();
                break;
            case R.id.user_sex_lay:
                showSexDialog(v);
                break;
            case R.id.user_height_lay:
                showHeightDialog(v);
                break;
            case R.id.user_weight_lay:
                showWeightDialog(v);
                break;

            case R.id.user_info_commit:
                submitInfo();
                break;


        }
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast, so only one problem
     * is reported for each tap.
     */
    public void submitInfo(){
        String realName=nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(realName)){
            ToastUtil.show(getActivity(),"姓名不能为空");
            return;
        }else if (realName.length()<2||realName.length()>10){
            ToastUtil.show(getActivity(),"昵称需2~10个字符");
            return;
        }

        String birthday=birthdayText.getText().toString();
        if (TextUtils.isEmpty(birthday)){
            ToastUtil.show(getActivity(),"生日不能为空");
            return;
        }

        String sex=sexText.getText().toString().trim();
        if (TextUtils.isEmpty(sex)){
            ToastUtil.show(getActivity(),"性别不能为空");
            return;
        }

        String height=heightText.getText().toString();
        // The text comes from the picker options, so "180cm" becomes "180"; an unpicked row stays
        // empty and fails the next check.
        height=height.replace("cm","");
        if (TextUtils.isEmpty(height)){
            ToastUtil.show(getActivity(),"身高不能为空");
            return;
        }

        String weight=weightText.getText().toString();
        weight=weight.replace("kg","");
        if (TextUtils.isEmpty(weight)){
            ToastUtil.show(getActivity(),"体重不能为空");
            return;
        }

        // The listener is null only after onDetach.
        if (listener!=null){
            listener.onInfoSubmit(realName,birthday,sex,height,weight,remoteAvatarKey);
        }
    }

    /**
     * Bottom-anchored, full-width sheet with three actions; the two photo actions request
     * permissions first and then close the sheet.
     */
    private void showAvatarDialog(){//头像
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.setContentView(R.layout.dialog_edit_user_head);
        dialog.setCanceledOnTouchOutside(true);
        //获取窗口
        Window window = dialog.getWindow();
        //设置在底部
        window.setGravity(Gravity.BOTTOM);
        //获取窗口属性
        WindowManager.LayoutParams params = window.getAttributes();
        //设置弹出框宽高
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置生效
        window.setAttributes(params);
        //获取控件，进行监听
        View takePhoto = dialog.findViewById(R.id.take_photo);
        View pickPhoto = dialog.findViewById(R.id.pick_photo);
        View cancel = dialog.findViewById(R.id.cancel);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.take_photo:
                        // The camera path needs both camera and storage permissions, and it
                        // launches only inside onGranted.
                        PermissionManager.getInstance().requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // The returned Uri is kept so that the request-code-1 result can
                                // locate the captured file.
                                photoUri = IntentHelper.takePhoto(getActivity(), 1);
                            }
                        });

                        // The sheet closes right after the permission request is made and does not
                        // wait for the user's answer.
                        dialog.cancel();
                        break;
                    case R.id.pick_photo:
                        PermissionManager.getInstance().requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // Request code 2 marks a gallery result for onActivityResult.
                                IntentHelper.pickImage(getActivity(), 2);
                            }
                        });

                        dialog.cancel();
                        break;
                    case R.id.cancel:
                        dialog.cancel();
                        break;
                }
            }
        };
        takePhoto.setOnClickListener(onClickListener);
        pickPhoto.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        //显示弹出框
        dialog.show();
    }

    /**
     * Handles three request codes: 2 for the gallery, Crop.REQUEST_CROP for the finished crop and
     * 1 for the camera; the camera branch is a separate if statement after the first chain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                // The picked image is cropped to a square of at most 640×640 pixels, written to
                // IntentHelper.getPhotoUri().
                Crop.of(data.getData(), IntentHelper.getPhotoUri()).withMaxSize(640, 640).asSquare().start(getActivity());
            }
        } else if (requestCode == Crop.REQUEST_CROP){//裁剪头像后显示
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The cropped output is decoded and shown immediately, before any upload
                    // happens; a read failure only prints the stack trace and leaves the token
                    // request unsent.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Crop.getOutput(data));
                    avatarView.setImageBitmap(bitmap);
                    // Requests the upload token; the loading dialog shown below stays open until
                    // deliverResult or the upload handler cancels it.
                    presenter.fetchUptoken();
                    localAvatarPath= Crop.getOutput(data).getPath();
                    LoadingDialog.getInstance(getActivity()).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Camera result: the photo is announced to the media scanner, then sent to the same crop
        // step as a gallery pick.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoUri != null) {
                    Intent intent = new Intent();
                    // ACTION_MEDIA_SCANNER_SCAN_FILE makes the new photo file known to the system
                    // media store.
                    intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(photoUri);
                    getActivity().sendBroadcast(intent);
                    File file = new File(photoUri.getPath());
                    Uri sourceUri = Uri.fromFile(file);
                    Crop.of(sourceUri, IntentHelper.getPhotoUri()).withMaxSize(640, 640).asSquare().start(getActivity());
                }
            } else {
                // Any non-OK result, such as a cancelled capture, forgets the pending camera Uri.
                photoUri = null;
            }
        }
    }

    @Override
    public void deliverResult(ApiResult apiResult) {//上传头像获取七牛标识后
        // Code 1 means the token request succeeded. An empty token skips the upload without any
        // message. Without an upload the loading dialog opened after cropping is closed here.
        if (apiResult.code==1){
            // token 为空的时候，不上传
            if (!TextUtils.isEmpty(apiResult.data.token)){
                ToastUtil.show(getActivity(),"头像上传中");
                uploadAvatar(localAvatarPath,apiResult.data.token);
            }else {
                LoadingDialog.getInstance(getActivity()).cancelLoading();
            }
        }else {
            LoadingDialog.getInstance(getActivity()).cancelLoading();
            ToastUtil.show(getActivity(),apiResult.message);
        }
    }
    //上传头像
    public void uploadAvatar(String path,String token){
        // Builds the key as avatar/jj/<yyyyMMdd>/<32 hex chars>.jpg, because a UUID string without
        // its four hyphens is 32 characters long.
        SimpleDateFormat timeFormat=new SimpleDateFormat("yyyyMMdd");
        String date=timeFormat.format(new Date());
        remoteAvatarKey= "avatar/jj/"+date+"/"+ UUID.randomUUID().toString().replace("-","")+".jpg";
        UploadManager uploadManager = UploadTaskManager.getUploadManager();

        // Qiniu upload of the local file under remoteAvatarKey with the fetched token; the final
        // null leaves the upload options at their defaults.
        uploadManager.put(path, remoteAvatarKey, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Both branches close the loading dialog; only success turns the commit
                        // button yellow and clickable.
                        if (info.isOK()) {
                            LoadingDialog.getInstance(getActivity()).cancelLoading();
                            ToastUtil.show(getActivity(), "头像上传成功");
                            commitButton.setClickable(true);
                            commitButton.setBackgroundResource(R.drawable.button_yellow_bg);
                        } else {
                            // A failure disables commit again, even after an earlier successful
                            // upload.
                            LoadingDialog.getInstance(getActivity()).cancelLoading();
                            ToastUtil.show(getActivity(), "头像上传失败");
                            commitButton.setClickable(false);
                            commitButton.setBackgroundResource(R.drawable.button_grey_bg);
                        }
                    }
                }, null);

    }

    /**
     * Date-only bottom dialog; the value reaches the fields and the label only through the confirm
     * button.
     */
    private void showBirthdayDialog(){
        //创建Dialog
        final Dialog dialog = new Dialog(getActivity(), R.style.Date_dialog);
        //指定自定义布局文件
        dialog.setContentView(R.layout.dlg_choose_time);
        dialog.setCanceledOnTouchOutside(true);
        //获取窗口
        Window window = dialog.getWindow();
        //设置在底部
        window.setGravity(Gravity.BOTTOM);
        //获取窗口属性
        WindowManager.LayoutParams params = window.getAttributes();
        //设置弹出框宽高
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置生效
        window.setAttributes(params);
        //获取控件，进行监听
        final DatePicker datePicker=(DatePicker)dialog.findViewById(R.id.datePicker);
        TimePicker timePicker=(TimePicker)dialog.findViewById(R.id.timePicker);
        // The layout also contains a time picker, which is hidden because only a date is needed.
        timePicker.setVisibility(View.GONE);
        NumberPickerUtil.adjustNumberPickers(datePicker,getActivity());
        // With no confirmed date the picker opens on 1 January 1990; DatePicker months are
        // zero-based, so the stored 1-based month is reduced by one.
        if (birthYear==0){
            datePicker.init(1990,0,1, null);
        }else {
            datePicker.init(birthYear,birthMonth-1,birthDay, null);
        }

        dialog.findViewById(R.id.tv_pop_cancel).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
        dialog.findViewById(R.id.tv_pop_confirm).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        birthYear=datePicker.getYear();
                        // Stored 1-based, so March is read as 2 and kept as 3.
                        birthMonth=datePicker.getMonth()+1;
                        birthDay=datePicker.getDayOfMonth();
                        // Single digits are zero-padded, so year 1990, month 3 and day 7 give
                        // "1990-03-07".
                        String month=birthMonth<10?"0"+birthMonth:birthMonth+"";
                        String day=birthDay<10?"0"+birthDay:birthDay+"";
                        birthdayText.setVisibility(View.VISIBLE);
                        birthArrow.setVisibility(View.GONE);
                        birthdayText.setText(birthYear+"-"+month+"-"+day);
                        dialog.cancel();


                    }
                });
        dialog.show();
    }

    /**
     * Two-option picker whose chosen text is written straight into the label that submitInfo
     * reads.
     */
    private void showSexDialog(View v){
        final List<String> options = new ArrayList<>();
        options.add("男");
        options.add("女");

        // Only the first option list is supplied, and the remembered sexIndex is passed just as
        // the height and weight pickers pass theirs.
        PickerPopup pickerPopup=new PickerPopup(getActivity(),options,null,null,sexIndex,0,0);
        pickerPopup.setPickListener(new PickerPopup.OnPickListener() {
            @Override
            public void onPick(String option1, String option2, String option3) {
                sexText.setText( option1);
                sexText.setVisibility(View.VISIBLE);
                sexArrow.setVisibility(View.GONE);

                // The index is recovered by searching the list for the picked text, which works
                // because every option string is distinct.
                sexIndex= options.indexOf(option1);
            }
        });

        pickerPopup.showAtBottom(v);

    }

    private void showHeightDialog(View v){
        final List<String> options = new ArrayList<>();
        // 151 options from "100cm" to "250cm".
        for (int i=100;i<=250;i++){
            options.add(i+"cm");
        }
        // Index 80 is "180cm" (100 + 80).
        int currentIndex=heightIndex==-1? 80:heightIndex;
        PickerPopup pickerPopup=new PickerPopup(getActivity(),options,null,null,currentIndex,0, 0);
        pickerPopup.setPickListener(new PickerPopup.OnPickListener() {
            @Override
            public void onPick(String option1, String option2, String option3) {
                heightText.setText(option1);
                heightText.setVisibility(View.VISIBLE);
                heightArrow.setVisibility(View.GONE);
                // The list is rebuilt on each opening, but the same strings make the index stable.
                heightIndex= options.indexOf(option1);

            }
        });

        pickerPopup.showAtBottom(v);
    }

    private void showWeightDialog(View v){
        final List<String> options = new ArrayList<>();
        // 121 options from "30kg" to "150kg".
        for (int i=30;i<=150;i++){
            options.add(i+"kg");
        }
        // Index 40 is "70kg" (30 + 40).
        int currentIndex=weightIndex==-1? 40:weightIndex;
        PickerPopup pickerPopup=new PickerPopup(getActivity(),options,null,null,currentIndex,0,0);
        pickerPopup.setPickListener(new PickerPopup.OnPickListener() {
            @Override
            public void onPick(String option1, String option2, String option3) {
                weightText.setText(option1);
                weightText.setVisibility(View.VISIBLE);
                weightArrow.setVisibility(View.GONE);
                // The picked index is saved so that the next opening starts on this value.
                weightIndex=options.indexOf(option1);
            }
        });


        pickerPopup.showAtBottom(v);
    }


}
