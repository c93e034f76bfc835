/*
 * First upload step. Once storage permission is granted, the user picks a local video. Its
 * metadata is read with VideoFile, and the format, resolution, size and thumbnail are shown. The
 * next-step button starts grey and unclickable and is enabled once a pick returns. On tap,
 * submitVideo checks duration, orientation, size and format before passing the values to the host
 * through VideoSelectListener. The host must implement that interface, or onAttach throws, and it
 * is also cast to UpLoadVideoActivity when the view is created.
 */
package cn.zallenia.jj.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.activity.UpLoadVideoActivity;
import cn.zallenia.jj.dynamicPermissions.PermissionManager;
import cn.zallenia.jj.dynamicPermissions.callback.PermissionCallback;
import cn.zallenia.jj.util.UriUtils;
import cn.zallenia.jj.util.DeviceUtils;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.video.VideoFile;

public class UploadChooseVideoFragment extends BaseFragment implements View.OnClickListener {


    private String param1;
    private String param2;

    private String videoPath;
    private VideoFile videoMetadata;
    private VideoSelectListener listener;
    private ImageView videoImageView;
    private TextView tipView;
    private TextView formatView;
    private TextView resolutionView;
    private TextView sizeView;
    private View nextStepView;

    private String videoFormat;
    private int videoWidth;
    private int videoHeight;
    /**
     * The file size in bytes. Both the display and the size check divide it by 1024*1024 to get
     * whole megabytes.
     */
    private float videoSize;
    private int fps;
    /**
     * The duration in milliseconds, parsed from the metadata's duration text. submitVideo compares
     * it against 30*1000.
     */
    private long duration;
    private String durationText;
    private int rotation;

    public static UploadChooseVideoFragment newInstance(String param1, String param2) {
        UploadChooseVideoFragment fragment = new UploadChooseVideoFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public UploadChooseVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_upload_choose_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        ((UpLoadVideoActivity)getActivity()).onFragmentChanged(this);

        view.findViewById(R.id.video_img_lay).setOnClickListener(this);
        videoImageView = (ImageView)view.findViewById(R.id.video_img);
        tipView = (TextView)view.findViewById(R.id.tip_text);
        formatView = (TextView)view.findViewById(R.id.video_format);
        resolutionView = (TextView)view.findViewById(R.id.video_resolution);
        sizeView = (TextView)view.findViewById(R.id.video_size);
        nextStepView = view.findViewById(R.id.next_step);
        nextStepView.setOnClickListener(this);
        // The button stays disabled until onActivityResult receives a picked video.
        nextStepView.setBackgroundColor(getResources().getColor(R.color.button_grey));
        nextStepView.setClickable(false);
        tipView.setText("从本地相册添加视频");
    }

    /**
     * Reads the metadata for the videoPath that onActivityResult has just set, and writes it to
     * the fields and the views.
     */
    private void loadVideoInfo() {
        try{
            tipView.setText("重新选择");
            videoMetadata = new VideoFile(videoPath);
            setResolution(videoMetadata.getVideoWidth(),videoMetadata.getVideoHeight());
            setVideoSize(videoMetadata.getFileSize());
            // If the duration text is missing or not numeric (then VideoFile itself throws), the
            // exception skips every later step. Format, fps, thumbnail and rotation keep their
            // previous values; the catch clears durationText, so submitVideo sends nothing for
            // this video, and releases.
            duration = Long.parseLong(videoMetadata.getDurationText());
            videoFormat = videoMetadata.getFormat();
            setFps((int)videoMetadata.computeFrameRate());
            setVideoFormat(videoFormat);
            setThumbnail(videoMetadata.getFrame());
            rotation = videoMetadata.getRotation();
            // durationText is set only after every earlier step has succeeded, so a non-null value
            // means the whole read completed.
            durationText = videoMetadata.getDurationText();
            videoMetadata.release();
        }catch (RuntimeException e){
            e.printStackTrace();
            durationText = null;
            if (videoMetadata != null)
                videoMetadata.release();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement VideoSelectListener makes attaching fail at once, not
        // later when the user submits.
        if (context instanceof VideoSelectListener) {
            listener = (VideoSelectListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared on detach, and submitVideo checks it for null before calling.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.video_img_lay:
                pickVideo();
                break;
            case R.id.next_step:
                submitVideo();
                break;
        }
    }

    /**
     * Runs the checks in order: duration of at least 30000 ms, rotation 0, 1 to 1024 MB, then
     * format MP4 or MOV. Only the first failing check's toast is shown. For example, 45000 ms,
     * rotation 0, 52428800 bytes (50 MB) and "MP4" passes all four.
     */
    public void submitVideo(){
        try{
            // A null or non-numeric durationText makes parseLong throw NumberFormatException. It
            // is caught below, so the tap does nothing.
            long durationMs = Long.parseLong(durationText);
            // The cast truncates. 1048575 bytes gives 0 MB and is rejected, while 1024.9 MB gives
            // 1024 and is accepted.
            int sizeMb = (int)(videoSize/(1024*1024F));
            if(durationMs>=30*1000){
                if(rotation==0){
                    if(sizeMb>=1&&sizeMb<=1024){
                        // The comparison is case-sensitive, so only exactly "MP4" or "MOV" passes.
                        if(videoFormat.equals("MP4")||videoFormat.equals("MOV")){
                            if(listener!=null){
                                // The parsed duration is sent, not the text.
                                listener.onVideoSelected(videoPath,videoFormat,videoWidth,videoHeight,videoSize,fps,duration);
                            }
                        }else{
                            ToastUtil.show(getActivity(),"只支持MP4或MOV格式");
                        }
                    }else{
                        ToastUtil.show(getActivity(),"视频大小需大于1M且小于1G");
                    }
                }else{
                    ToastUtil.show(getActivity(),"视频必须为横向");
                }
            }else{
                ToastUtil.show(getActivity(),"视频需大于30秒");
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

    }

    public interface VideoSelectListener{
        void onVideoSelected(String videoPath,String format,int videoWidth,int videoHeight,float fileSize,int fps,long duration);
    }

    private void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    private void setResolution(int videoWidth,int videoHeight){
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // The text looks like "1920*1080".
        resolutionView.setText(videoWidth+"*"+videoHeight);
    }

    private void setVideoFormat(String videoFormat){
        this.videoFormat = videoFormat;
        formatView.setText(videoFormat);
    }

    private void setVideoSize(float videoSize){
        this.videoSize = videoSize;
        // Whole megabytes, truncated. For example, 5767168 bytes shows "5MB".
        sizeView.setText((int)(videoSize/(1024*1024F))+"MB");
    }

    private void setFps(int fps) {
        this.fps = fps;
    }

    private void setThumbnail(Bitmap bitmap){
        videoImageView.setImageBitmap(bitmap);
    }

    private void pickVideo() {

        String androidVersion = DeviceUtils.getSystemVersion();
        String brand = DeviceUtils.getBrand();
        String model = DeviceUtils.getModel();
        // Meizu MX4 on Android 5.1 picks videos through ACTION_GET_CONTENT
        if(androidVersion.equals("5.1")&&brand.equals("Meizu")&&model.equals("MX4")){
            // Once set, the flag is never reset for this instance.
            useGetContentIntent = true;
        }
        // The picker opens only after the permission is granted. It is started from this fragment,
        // so the result with request code 10 comes back to onActivityResult here.
        PermissionManager.getInstance().requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    if(useGetContentIntent){
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("video/*");
                        startActivityForResult(intent, 10);
                    }else{
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("video/*");
                        startActivityForResult(intent, 10);
                    }
                } catch (Exception e) {
                    Log.e("GifHeaderParser", "本地视频库打开异常。");
                }
            }
        });
    }

    /**
     * Chooses both the picker action and the matching path resolver in onActivityResult, so the
     * two always stay paired.
     */
    boolean useGetContentIntent = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==10){
            //pick from gallery
            if(resultCode== Activity.RESULT_OK){
                if(data!=null){
                    // The button is enabled before the metadata is read. If reading fails,
                    // durationText is null and submitVideo ends silently.
                    nextStepView.setClickable(true);
                    nextStepView.setBackgroundColor(getResources().getColor(R.color.title_bg_color));
                    Uri uri = data.getData();
                    // The path is resolved with the UriUtils method that matches the picker action
                    // used to pick it.
                    if(useGetContentIntent){
                        setVideoPath(UriUtils.getPath(getActivity(),uri));
                    }else{
                        setVideoPath(UriUtils.getPathWithProjection(getActivity(),uri));
                    }
                    loadVideoInfo();
                }
            }
        }
    }
}
