/*
 * Creates the app's SQLite file with four tables at schema version 1; when the version rises it
 * drops every table and rebuilds them, so stored rows are lost on upgrade.
 */
package cn.zallenia.jj.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.download.DownloadDbTool;
import cn.zallenia.jj.upload.UploadDbTool;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper() {
        // Raising this version number is what makes onUpgrade run.
        super(MyApplication.getContext(), "reeeJJ.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //执行无参数的SQL语句，创建表
        db.execSQL(UploadDbTool.CREATE_TABLE_SQL);
        // Because of if not exists, a changed column list here only reaches installed databases
        // through a version rise.
        db.execSQL(DownloadDbTool.createTableSql);
        db.execSQL("create table if not exists CONNECTIONS (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, CONNECTION TEXT NOT NULL);");
        db.execSQL("create table if not exists EVENTS (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, EVENT TEXT NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            //删除所有表
            db.execSQL("DROP TABLE IF EXISTS table_upload_file");
            db.execSQL("DROP TABLE IF EXISTS table_download_file");
            db.execSQL("DROP TABLE IF EXISTS CONNECTIONS");
            db.execSQL("DROP TABLE IF EXISTS EVENTS");
            //重新创建
            onCreate(db);
        }
    }

}
