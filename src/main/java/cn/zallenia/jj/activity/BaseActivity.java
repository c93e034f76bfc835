/*
 * Sets up the shared behaviour of screens with a title bar: the screen is locked to portrait, the
 * status bar becomes translucent each time setContentView(int) inflates a layout, and the title
 * bar views are then looked up into protected fields for subclasses. Resume and pause are reported
 * to Bugtags and the Umeng analytics agent, and every touch is reported to Bugtags. A subclass
 * layout must contain the title bar ids, or the subclass must override initTitleViews.
 */
package cn.zallenia.jj.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.util.DisplayUtils;

import com.bugtags.library.Bugtags;

public abstract class BaseActivity extends AppCompatActivity {
    private boolean destroyed;
    protected View titleLayout;
    protected View fakeStatusBar;
    protected View titleLeftLayout;
    protected View titleRightLayout;
    protected TextView titleRightText;
    protected TextView titleText;
    protected TextView titleLeftText;
    protected ImageView titleRightImage;
    protected View titleLeftImage;

    /**
     * fake_status_bar must exist and sit in a LinearLayout, or the cast or the height assignment
     * fails. It is sized to the status bar height so the title bar starts below the translucent
     * status bar instead of under it.
     */
    protected void initTitleViews(){
        fakeStatusBar=findViewById(R.id.fake_status_bar);
        int statusBarHeight= DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) fakeStatusBar.getLayoutParams();
        lp.height=statusBarHeight;
        fakeStatusBar.requestLayout();
        titleText= (TextView) findViewById(R.id.tv_title);
        titleLeftLayout=findViewById(R.id.title_left_layout);
        titleRightLayout=findViewById(R.id.title_right_layout);
        titleRightText= (TextView) findViewById(R.id.title_right_tv);
        titleRightImage= (ImageView) findViewById(R.id.title_right_img);
        titleLayout=findViewById(R.id.title_lay);
        titleLeftText= (TextView) findViewById(R.id.title_left_tv);
        titleLeftImage=findViewById(R.id.title_left_img);
    };
    /**
     * Only this overload adds the translucent flag and binds the title views. The flag is set
     * after inflation and before initTitleViews, so the status bar height is applied to the new
     * layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Window window=getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initTitleViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait for every subclass, whatever the manifest says.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        destroyed=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed=true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Bugtags sees each event before normal dispatch, and the result of super is returned
        // unchanged.
        Bugtags.onDispatchTouchEvent(this,ev);
        return super.dispatchTouchEvent(ev);
    }
}
