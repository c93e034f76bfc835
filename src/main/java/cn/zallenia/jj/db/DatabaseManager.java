/*
 * Keeps one DatabaseManager that lets callers share a single writable database by counting opens:
 * each openDatabase must be matched by one closeDatabase, and initialize has to run before
 * getInstance.
 */
package cn.zallenia.jj.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {
    private int openCount;  //打开数据库的个数
    private static DatabaseManager instance;  //线程安全的单例
    private static SQLiteOpenHelper helper;

    private SQLiteDatabase database;  //定义一个数据库对象

    /**
     * 对DatabaseManager实例进行初始化
     */
    public static synchronized void initialize(SQLiteOpenHelper sqLiteOpenHelper) {
        // Later calls are ignored, so the first helper given stays in use.
        if (instance == null) {
            instance = new DatabaseManager();
            helper = sqLiteOpenHelper;
        }
    }

    /**
     * 获取DatabaseManager的实例
     */
    public static synchronized DatabaseManager getInstance() {

        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * 获取可写数据库
     */
    public synchronized SQLiteDatabase openDatabase() {
        openCount++;
        // Only the first open asks the helper; e.g. two opens give a count of 2, one close leaves
        // 1 with the handle still open, and the second close shuts it.
        if (openCount == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * 关闭数据库连接
     */
    public synchronized void closeDatabase() {
        openCount--;
        if (openCount == 0) {
            database.close();
        }
    }

}
