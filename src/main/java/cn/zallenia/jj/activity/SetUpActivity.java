/*
 * Settings screen that opens the tag clip time page, shows and clears the image cache, toggles the
 * "isallow4g" preference, and logs out. The cache size comes from Picasso when the screen is
 * created and is read again after clearing. Clearing runs in an AsyncTask: Picasso's cache and
 * Glide's disk cache are cleared on the worker thread, then Glide's memory cache on the main
 * thread. Logout sends its request, clears the local token and user at once and opens the login
 * screen without waiting for the reply.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.event.LogoutEvent;
import cn.zallenia.jj.g.presentation.LogoutView;
import cn.zallenia.jj.presenter.LogoutPresenter;
import cn.zallenia.jj.session.TokenManager;
import cn.zallenia.jj.session.UserStore;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.model.header.RequestHeader;
import cn.zallenia.jj.mvp.network.TypedJsonString;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.text.DecimalFormat;

public class SetUpActivity extends BaseActivity implements View.OnClickListener, LogoutView {
    private TextView tagTimeText;
    private TextView cacheSizeText;
    private Switch wifiSwitch;
    private LogoutPresenter logoutPresenter;

    /**
     * The "0.0" pattern is applied in onCreate, so sizes show one decimal place.
     */
    private DecimalFormat sizeFormat = new DecimalFormat();
    private String sizePattern = "0.0";

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("设置");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        findViewById(R.id.tags_tag_lay).setOnClickListener(this);//标签起止时间
        tagTimeText = (TextView) findViewById(R.id.tag_time);
        findViewById(R.id.clear_cache_lay).setOnClickListener(this);//清除缓存
        cacheSizeText = (TextView) findViewById(R.id.cache_size_tv);
        findViewById(R.id.logout).setOnClickListener(this);

        wifiSwitch = (Switch) findViewById(R.id.switch_wifi);
        // The listener is attached before setChecked below, so the initial setChecked may fire it;
        // it then only writes back the value just read.
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceHelper.getInstance().putBoolean("isallow4g", true);
                } else {
                    PreferenceHelper.getInstance().putBoolean("isallow4g", false);
                }
            }
        });
        wifiSwitch.setChecked(PreferenceHelper.getInstance().getBoolean("isallow4g"));

        logoutPresenter = new LogoutPresenter(this);

        sizeFormat.applyPattern(sizePattern);
        long allCacheSize = PicassoTools.cacheSize(Picasso.with(this));
        // Converts bytes to MB. For example, 1,572,864 bytes / 1,048,576 = 1.5, shown as "1.5MB".
        String cacheSize = sizeFormat.format(allCacheSize / (double) (1024 * 1024))
                + "MB";
        cacheSizeText.setText(cacheSize);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored 0 is treated as unset. On a fresh install the values become 3 and 7, are saved,
        // and show as "前3秒 后7秒". This runs on every resume, so edits made in TagsTimeActivity
        // appear on return.
        int before = PreferenceHelper.getInstance().getInt("before_tag_point_key");
        int after = PreferenceHelper.getInstance().getInt("after_tag_point_key");
        if (before == 0) {
            before = 3;
            PreferenceHelper.getInstance().putInt("before_tag_point_key", before);
        }
        if (after == 0) {
            after = 7;
            PreferenceHelper.getInstance().putInt("after_tag_point_key", after);
        }
        tagTimeText.setText("前" + before + "秒" + " 后" + after + "秒");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The logout presenter is resumed only in the logout click.
        logoutPresenter.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                finish();
                break;
            case R.id.tags_tag_lay:
                startActivity(new Intent(this, TagsTimeActivity.class));
                break;
            case R.id.clear_cache_lay:
                new ClearCacheTask().execute();
                break;
            case R.id.logout:
                // The logout request body is the JSON of a new RequestHeader.
                TypedJsonString typedJsonString = new TypedJsonString(new Gson().toJson(new RequestHeader()));
                logoutPresenter.onResume();
                logoutPresenter.logout(typedJsonString);

                // The local session is cleared right after the request is sent, whatever the
                // server answers.
                TokenManager.clearToken();
                UserStore.clearUser();
                IntentHelper.startLoginActivity(this, null);
                finish();
                break;

        }
    }


    /**
     * Logout results are not used, because the session was already cleared in onClick.
     */
    @Override
    public void deliverResult(LogoutEvent event) {
    }

    // 清除缓存任务
    class ClearCacheTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... v) {
            return clearCacheInBackground(v);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onCacheCleared(result);

        }


        /**
         * Runs on the worker thread and returns true in every case.
         */
        protected Boolean clearCacheInBackground(Void... v) {
            PicassoTools.clearCache(Picasso.with(SetUpActivity.this));
            Glide.get(MyApplication.getAppContext()).clearDiskCache();
            return true;
        }

        /**
         * Runs on the main thread, where Glide requires clearMemory to be called. The size label
         * is then refreshed from Picasso's cache.
         */
        protected void onCacheCleared(Boolean success) {
            Glide.get(MyApplication.getAppContext()).clearMemory();
            ToastUtil.show(SetUpActivity.this.getApplicationContext(), "清除成功");

            cacheSizeText.setText(sizeFormat.format((double) PicassoTools.cacheSize(Picasso.with(SetUpActivity.this)) / (1024 * 1024))
                    + "MB");

        }
    }
}
