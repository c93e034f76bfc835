/*
 * Keeps the upload list in one SQLite table whose primary key is vmetaId plus videoId and whose
 * rows belong to a user id. Writes take the user id from the record, while the finders by key or
 * vmetaId, deleteByKey and getUnfinishedFiles take it from UserStore, so they only see the
 * logged-in user's rows. Each query or write opens the database through DatabaseManager and closes
 * it when done, and readers turn rows into records with buildFromCursor. Most entry points log and
 * skip input lacking a key or user id instead of throwing.
 */
package cn.zallenia.jj.upload;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import cn.zallenia.jj.db.DatabaseManager;
import cn.zallenia.jj.model.UploadFile;
import cn.zallenia.jj.session.UserStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件上传清单表操作类
 */
public class UploadDbTool {

    private static String TAG = "UploadDbTool";

    /**
     * 创建文件上传清单
     */
    public final static String CREATE_TABLE_SQL = " create table if not exists "
            + "table_upload_file"
            + "(vmetaId text not NULL,videoId text not NULL,key text not NULL,localPath text not NULL,userId text not NULL,type integer default 0,uploadTime double default 0,createTime double default 0,raceTime text ,fileSize double default 0 ,fileState integer default -1 ,uploadProgress double default 0 ,title text  ,resolution text  ,teamName text  ,primary key(vmetaId,videoId))"
            ;


    /**
     * 添加上传文件记录
     * @param uploadFile 添加的文件的信息
     */
    public static void saveFile(UploadFile uploadFile) {

        // A null record is ignored silently, without the error log below.
        if (null == uploadFile) {
            return;
        }

        String userId = uploadFile.getUserId();
        // A record with no user id, or one whose canUse check fails, is refused here and in
        // updateFile: nothing is written and only an error is logged.
        if (TextUtils.isEmpty(userId)||!uploadFile.canUse()) {
            Log.e(TAG, "不能添加数据，参数不全！");
        } else {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

            // Binds all fifteen values as text in the column order of CREATE_TABLE_SQL; the
            // integer and double columns' affinity turns numeric text such as "4" back into
            // numbers, which the fileState != 1 filter in getUnfinishedFiles depends on. If a row
            // with the same vmetaId and videoId already exists, the insert is ignored and that row
            // is left as it was.
            db.execSQL("INSERT OR IGNORE INTO table_upload_file VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new String[]{ uploadFile.getVmetaId(), uploadFile.getVideoId(), uploadFile.getKey(), uploadFile.getLocalPath(),
                            userId, uploadFile.getType() + "", uploadFile.getUploadTime() + "", uploadFile.getCreateTime() + "",
                            uploadFile.getRaceTime() + "", uploadFile.getFileSize() + "", uploadFile.getFileState() + "",
                            uploadFile.getUploadProgress() + "", uploadFile.getTitle() + "", uploadFile.getResolution() + "",
                            uploadFile.getTeamName() + "",});

            // The update then refreshes four columns on rows matching key and userId, so for an
            // existing row saveFile acts as an upsert limited to uploadTime, createTime, fileState
            // and uploadProgress.
            db.execSQL("UPDATE table_upload_file SET uploadTime = ?, createTime = ?,fileState = ?,uploadProgress = ? WHERE key = ? and userId = ?",
                    new String[]{uploadFile.getUploadTime() + "", uploadFile.getCreateTime() + "", uploadFile.getFileState()+"", uploadFile.getUploadProgress()+"", uploadFile.getKey(), userId});

            Log.e("数据库", "跟新或插入数据数据！uploadFile=" + uploadFile.toString());
            // Pairs with the openDatabase call at the start of this branch, as every open in this
            // class is paired with one close.
            DatabaseManager.getInstance().closeDatabase();
        }

    }

    /**
     * 更新数据
     * @param uploadFile 要更新的文件的信息
     */
    public static void updateFile(UploadFile uploadFile) {

        if (null == uploadFile) {
            return;
        }

        String userId = uploadFile.getUserId();

        if (TextUtils.isEmpty(userId)||!uploadFile.canUse()) {
            Log.e(TAG, "不能添加数据，参数不全！");
        } else {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

            // Unlike saveFile there is no insert, so a record that was never saved changes
            // nothing; only the same four columns are written, matched on key and userId.
            db.execSQL("UPDATE table_upload_file SET uploadTime = ?, createTime = ?,fileState = ?,uploadProgress = ? WHERE key = ? and userId = ?",
                    new String[]{uploadFile.getUploadTime() + "", uploadFile.getCreateTime() + "", uploadFile.getFileState() + "", uploadFile.getUploadProgress()+"", uploadFile.getKey(), userId});

            Log.e("数据库", "跟新或插入数据数据！uploadFile=" + uploadFile.toString());
            DatabaseManager.getInstance().closeDatabase();
        }

    }
    /**
     * 根据key删除文件记录
     * @param key 要删除的文件的key
     */
    public static void deleteByKey(String key) {
        // The user comes from the logged-in session rather than from a record, so only the current
        // user's row for this key is removed.
        String userId = UserStore.getUserId();

        if (TextUtils.isEmpty(key)||TextUtils.isEmpty(userId)) {
            Log.e(TAG, "不能添加数据，参数不全！");
        } else {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

            db.execSQL("DELETE FROM table_upload_file WHERE  key=? and userId = ?", new String[]{key, userId});
            DatabaseManager.getInstance().closeDatabase();
        }

    }

    /**
     * 判断文件记录是否存在
     * @param uploadFile 要查询的文件
     * @return 是否存在
     */
    public static boolean exists(UploadFile uploadFile) {

        // Uses the record's own user id rather than UserStore's, and skips the empty-value guard
        // the public finders apply.
        return queryByKeyAndUser(uploadFile.getKey(), uploadFile.getUserId()) != null;
    }

    /**
     * 通过key查询文件记录
     * @param key 文件key
     * @return 查询到的uploadFile 或者空
     */
    public static UploadFile findByKey(String key) {
        // Stays null when the key or the session user id is empty.
        UploadFile uploadFile = null;
        String userId = UserStore.getUserId();

        if (TextUtils.isEmpty(key)||TextUtils.isEmpty(userId)) {
            Log.e(TAG, "不能添加数据，参数不全！");
        } else {
            uploadFile = queryByKeyAndUser(key, userId);
        }

        return uploadFile;
    }

    /**
     * 通过key和userId查询文件
     * @param key 文件key
     * @param userId key 对应的登录用户id
     * @return 查询到的uploadFile 或者空
     */
    private static UploadFile queryByKeyAndUser(String key, String userId) {
        Cursor cursor = null;
        UploadFile uploadFile = null;
        try {
            cursor = DatabaseManager.getInstance().openDatabase().rawQuery("select * from table_upload_file where key=? and userId = ?",
                    new String[]{key, userId});
            if (cursor != null) {

                // Walks every matching row and keeps only the last one built; with no rows
                // uploadFile stays null.
                if (cursor.moveToFirst()) {
                    do {
                        uploadFile = buildFromCursor(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so a failed query looks the same to callers as no
            // match.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Runs after the finally block, so the database is closed on the error path as well, after
        // the cursor.
        DatabaseManager.getInstance().closeDatabase();
        return uploadFile;
    }

    /**
     * 通过vmetaId查询数据
     * @param vmetaId vmetaId
     * @return 查询到的uploadFile 或者空
     */
    public static UploadFile findByVmetaId(String vmetaId) {
        UploadFile uploadFile = null;
        String userId = UserStore.getUserId();

        if (TextUtils.isEmpty(vmetaId) || TextUtils.isEmpty(userId)) {
            Log.e(TAG, "不能添加数据，参数不全！");
        } else {
            Cursor cursor = null;
            try {
                // vmetaId is only half of the primary key, so several rows can match; the loop
                // below keeps the last one.
                cursor = DatabaseManager.getInstance().openDatabase().rawQuery("select * from table_upload_file where  vmetaId=? and userId = ?",
                        new String[]{vmetaId, userId});
                if (cursor != null) {

                    if (cursor.moveToFirst()) {
                        do {
                            uploadFile = buildFromCursor(cursor);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();

        }

        return uploadFile;
    }

    /**
     * 获取未完成的上传文件列表
     * @return 上传文件列表
     */
    public static List<UploadFile> getUnfinishedFiles() {
        // Returned even when the user id is empty or the query fails, so callers always get a
        // list, possibly empty.
        List<UploadFile> uploadFiles = new ArrayList<>();
        String userId = UserStore.getUserId();
        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, "不能添加数据，参数不全！");
        } else {
            Cursor cursor = null;

            try {
                // Selects every state except 1, the state UploadCompletionHandler sets after a
                // successful report; this includes the default -1 and the 0, 2 and 4 written by
                // UploadTask.
                cursor = DatabaseManager.getInstance().openDatabase().rawQuery("select * from table_upload_file where userId = ? and fileState != 1",
                        new String[]{userId});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        uploadFiles.add(buildFromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            DatabaseManager.getInstance().closeDatabase();

        }

        return uploadFiles;
    }

    /**
     * 根据游标构建上传文件对象
     * @param cursor 数据库查询到的游标
     * @return 返回上传文件模型
     */
    private static UploadFile buildFromCursor(Cursor cursor) {
        // Fills a fresh record column by column; getColumnIndex returns -1 for a column the cursor
        // lacks, and such a field keeps the record's initial value.
        UploadFile uploadFile = new UploadFile();
        int columnIndex = cursor.getColumnIndex("vmetaId");
        if (columnIndex != -1)
            uploadFile.setVmetaId(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("videoId");
        if (columnIndex != -1)
            uploadFile.setVideoId(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("key");
        if (columnIndex != -1)
            uploadFile.setKey(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("localPath");
        if (columnIndex != -1)
            uploadFile.setLocalPath(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("type");
        // type and fileState are read as ints and the time, size and progress columns as doubles,
        // matching the column types in CREATE_TABLE_SQL.
        if (columnIndex != -1)
            uploadFile.setType(cursor.getInt(columnIndex));

        columnIndex = cursor.getColumnIndex("uploadTime");
        if (columnIndex != -1)
            uploadFile.setUploadTime(cursor.getDouble(columnIndex));

        columnIndex = cursor.getColumnIndex("createTime");
        if (columnIndex != -1)
            uploadFile.setCreateTime(cursor.getDouble(columnIndex));

        columnIndex = cursor.getColumnIndex("raceTime");
        if (columnIndex != -1)
            uploadFile.setRaceTime(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("fileSize");
        if (columnIndex != -1)
            uploadFile.setFileSize(cursor.getDouble(columnIndex));

        columnIndex = cursor.getColumnIndex("fileState");
        if (columnIndex != -1)
            uploadFile.setFileState(cursor.getInt(columnIndex));

        columnIndex = cursor.getColumnIndex("uploadProgress");
        if (columnIndex != -1)
            uploadFile.setUploadProgress(cursor.getDouble(columnIndex));

        columnIndex = cursor.getColumnIndex("title");
        if (columnIndex != -1)
            uploadFile.setTitle(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("resolution");
        if (columnIndex != -1)
            uploadFile.setResolution(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("teamName");
        if (columnIndex != -1)
            uploadFile.setTeamName(cursor.getString(columnIndex));

        // The userId column is not copied, so any user id on the returned record comes from
        // UploadFile itself.
        return uploadFile;
    }

}
