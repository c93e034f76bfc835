/*
 * Shows the user's avatar and nickname and opens one screen per menu row. On each resume it takes
 * the user cached in UserStore; only when none is cached does it resume UserInfoPresenter and ask
 * it to load, with the answer arriving in deliverResult. A successful answer is saved back to
 * UserStore, so later resumes skip the request. Every row click goes through the single onClick
 * switch keyed by view id.
 */
package cn.zallenia.jj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.activity.AboutUsActivity;
import cn.zallenia.jj.activity.LocalVideoActivity;
import cn.zallenia.jj.activity.MyImportVideoActivity;
import cn.zallenia.jj.activity.MyTagsVideoActivity;
import cn.zallenia.jj.activity.MyUpLoadVideosActivity;
import cn.zallenia.jj.activity.SetUpActivity;
import cn.zallenia.jj.activity.UserinfoActivity;
import cn.zallenia.jj.event.UserEvent;
import cn.zallenia.jj.g.presentation.UserInfoView;
import cn.zallenia.jj.presenter.UserInfoPresenter;
import cn.zallenia.jj.session.UserStore;
import cn.zallenia.jj.util.ImageLoader;
import cn.zallenia.jj.util.TextViewUtils;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.model.User;

/**
 * Shows the current user's profile and personal menu entries.
 * Use the {@link MeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, UserInfoView {
    private TextView nameView;
    private ImageView headImageView;
    private View aboutUsLayout;
    private View uploadedVideosLayout;
    private View tagsVideosLayout;
    private View importedVideosLayout;
    private View localVideoLayout;
    private View myInfoLayout;
    private View setUpLayout;
    /**
     * User currently shown; null until read from UserStore or delivered in deliverResult, and
     * passed on to the info screen only when present.
     */
    private User user;

    /**
     * Created in onViewCreated, so onResume and onPause depend on the view having been built
     * first, which the fragment lifecycle ensures.
     */
    private UserInfoPresenter mePresenter;

    private String secondParam;
    private String firstParam;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     *
     * @return A new instance of fragment MeFragment.
     */
    public static MeFragment newInstance(String param1, String param2) {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headImageView = (ImageView) view.findViewById(R.id.user_head);
        nameView = (TextView) view.findViewById(R.id.user_name);
        uploadedVideosLayout = view.findViewById(R.id.allready_upload_lay);
        tagsVideosLayout = view.findViewById(R.id.already_tags_lay);
        importedVideosLayout = view.findViewById(R.id.already_import_video);
        localVideoLayout = view.findViewById(R.id.local_video_lay);
        myInfoLayout = view.findViewById(R.id.my_info_lay);
        setUpLayout = view.findViewById(R.id.set_up_lay);
        aboutUsLayout = view.findViewById(R.id.about_us);

        uploadedVideosLayout.setOnClickListener(this);
        tagsVideosLayout.setOnClickListener(this);
        importedVideosLayout.setOnClickListener(this);
        localVideoLayout.setOnClickListener(this);
        myInfoLayout.setOnClickListener(this);
        setUpLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        // Passes this fragment as the UserInfoView whose deliverResult receives the loaded user.
        mePresenter = new UserInfoPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume so a user saved to UserStore while another screen was open is
        // shown on return; with a cached user no presenter request is made.
        user = UserStore.getUser();
        if (user == null) {
            // The presenter is resumed just before the load and paused again in deliverResult once
            // an answer arrives.
            mePresenter.onResume();
            mePresenter.loadUserInfo();
        } else {
            refreshUserView();
        }
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one activity; ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.allready_upload_lay: {
                startActivity(new Intent(getActivity(), MyUpLoadVideosActivity.class));
                break;
            }
            case R.id.already_tags_lay: {
                startActivity(new Intent(getActivity(), MyTagsVideoActivity.class));
                break;
            }
            case R.id.already_import_video: {
                startActivity(new Intent(getActivity(), MyImportVideoActivity.class));
                break;
            }
            case R.id.local_video_lay: {
                startActivity(new Intent(getActivity(), LocalVideoActivity.class));
                break;
            }
            case R.id.my_info_lay: {
                Intent intent = new Intent(getActivity(), UserinfoActivity.class);
                // The user extra is added only when a user is known; otherwise UserinfoActivity
                // starts without it.
                if (user != null) {
                    intent.putExtra("user", user);
                }
                startActivity(intent);
                break;
            }
            case R.id.set_up_lay: {
                startActivity(new Intent(getActivity(), SetUpActivity.class));
                break;
            }
            case R.id.about_us: {
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs even when onResume skipped resuming the presenter because a cached user existed.
        mePresenter.onPause();
    }

    @Override
    public void deliverResult(UserEvent userEvent) {
        // Paused on every delivery, whether it succeeded or failed.
        mePresenter.onPause();
        // Code 1 is success; any other code shows the event message as a toast. A success with
        // null data changes nothing on screen.
        if (userEvent.code == 1) {
            if (userEvent.data != null) {
                user = userEvent.data;
                if (user != null) {
                    // Cached so the next onResume finds it and skips loading.
                    UserStore.saveUser(user);
                }
                refreshUserView();
            }
        } else {
            ToastUtil.show(getActivity(), userEvent.message);
        }
    }

    /**
     * Requires user to be non-null, since the nickname is read without a check; both callers reach
     * it only with user set.
     */
    private void refreshUserView() {
        ImageLoader.loadAvatar(user, headImageView);
        TextViewUtils.setTextIfNotEmpty(nameView, user.getNickname());
    }
}
