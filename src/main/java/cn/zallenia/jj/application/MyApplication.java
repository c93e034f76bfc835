/*
 * Holds the one Application instance and a single TagProject in static fields, so any code can
 * reach the context and the tag project without passing them around. The instance methods only
 * forward to that shared project.
 */
package cn.zallenia.jj.application;

import android.app.Application;
import android.content.Context;

import cn.zallenia.jj.db.DatabaseHelper;
import cn.zallenia.jj.db.DatabaseManager;
import cn.zallenia.jj.model.tagEdit.MyPoint;
import cn.zallenia.jj.model.tagEdit.MyTime;
import cn.zallenia.jj.model.tagEdit.TagProject;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.util.DeviceUtils;

import java.util.ArrayList;

/**
 * 应用入口：创建数据库和网络/任务队列/事件总线，持有打标签时共用的TagProject
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    /**
     * Created when the class loads and never replaced; clearProject empties it in place.
     */
    private static TagProject tagProject = new TagProject();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls, so code they reach can already use getInstance or getContext.
        instance = this;
        DatabaseManager.initialize(new DatabaseHelper());
        AppModule.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Null until onCreate has run.
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static TagProject getProject() {
        return tagProject;
    }

    // the osVersion header
    public String getVersion() {
        return DeviceUtils.getSystemVersion();
    }

    public void clearProject() {
        tagProject.clearProject();
    }

    public boolean deleteTag(MyPoint myPoint) {
        return tagProject.deleteTag(myPoint);
    }

    public MyPoint getMyPointByNumber(int number) {
        return tagProject.getMyPointByNumber(number);
    }

    public ArrayList<MyTime> getMyTimes() {
        return tagProject.getMyTimes();
    }

    public int getTagCount() {
        return tagProject.getTagCount();
    }

    public long timeToLength(long timeLong) {
        return tagProject.timeToLength(timeLong);
    }
}
