/*
 * Stores download records in table_download_file, where the pair of key and userId identifies a
 * row. Every public method takes the shared handle from DatabaseManager.openDatabase and gives it
 * back with closeDatabase before returning. Most methods read the user from UserStore rather than
 * from the caller, while insert and exists use the userId held by the DownloadItem. Reads go
 * through fromCursor, which turns a row into a DownloadItem.
 */
package cn.zallenia.jj.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import cn.zallenia.jj.db.DatabaseManager;
import cn.zallenia.jj.session.UserStore;

public class DownloadDbTool {

    private static String TAG = "ReeeJJDownloadDbTool";

    //本地表的名称
    private static final String TABLE_NAME = "table_download_file";
    //创建所需要的sql语句
    public static final String createTableSql =
            " create table if not exists " + TABLE_NAME + "("
                    + "vmetaId text ,"
                    + "key text not NULL,"
                    + "videoId text," //视频id
                    + "localPath text not NULL,"
                    + "userId text not NULL,"
                    + "type integer default 0,"
                    + "uploadTime double default 0," //上传时间
                    + "createTime double default 0,"
                    + "raceTime text,"
                    + "fileSize integer default 0 ,"
                    + "fileState integer default -1 ,"
                    + "uploadProgress double default 0 ,"
                    + "title text  ,"
                    + "resolution text  ,"
                    + "teamName text  ,"
                    + "finished integer default 0,"
                    + "url text  ,"
                    + "imgUrl text  ,"
                    + "primary key(key,userId))";

    /**
     * Adds the item if no row has its key and userId yet, then refreshes its time, size, state,
     * progress and finished columns, so a repeat call updates progress while keeping the first
     * stored vmetaId, title, url and other descriptive fields.
     */
    public static void insert(DownloadItem info) {
        if (info == null) return;
        String userId = info.getUserId();
        // Returns without touching the database when there is no user or canUse() rejects the
        // item.
        if (TextUtils.isEmpty(userId) || !info.canUse()) {
            Log.e(TAG, "不能添加数据，参数不全！");
            return;
        }

        //执行sql语句
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The eighteen placeholders follow the column order of createTableSql, so adding a column
        // means changing both this list and the array below in step.
        String sql = "INSERT OR IGNORE INTO " + TABLE_NAME + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Numbers are bound as strings; SQLite's column affinity turns them back into integers or
        // reals, e.g. a fileSize of 2048 is stored as the integer 2048.
        Object[] bindArgs = {
                info.getVmetaId(),
                info.getKey(),
                info.getVideoId(),
                info.getLocalPath(),
                userId,
                info.getType() + "",
                info.getUploadTime() + "",
                info.getCreateTime() + "",
                info.getRaceTime(),
                info.getFileSize() + "",
                info.getFileState() + "",
                info.getUploadProgress() + "",
                info.getTitle() + "",
                info.getResolution() + "",
                info.getTeamName() + "",
                0 + "",
                info.getUrl(),
                info.getImgUrl(),
        };
        // OR IGNORE makes this a no-op when the key and userId pair already exists, which is what
        // lets the update below act on both new and old rows.
        db.execSQL(sql, bindArgs);
        // For a new row this also replaces the finished value of 0 written above with the item's
        // own flag.
        String sql2 = "UPDATE " + TABLE_NAME + " SET uploadTime = ?, createTime = ?,fileSize = ?,fileState = ?,uploadProgress = ?,finished = ? WHERE key=? and userId = ?";
        Object[] bindArgs2 = {
                info.getUploadTime() + "",
                info.getCreateTime() + "",
                info.getFileSize() + "",
                info.getFileState() + "",
                info.getUploadProgress() + "",
                info.getFinished() + "",
                info.getKey(),
                userId,};
        db.execSQL(sql2, bindArgs2);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Puts the current user's row for key back to fileState 3 with size, progress and finished all
     * zeroed; nothing changes if no row matches.
     */
    public static void updateState(String key) {
        String userId = UserStore.getUserId();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(userId)) {
            Log.e(TAG, "不能添加数据，参数不全！");
            return;
        }

        //执行sql语句
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "UPDATE " + TABLE_NAME + " SET fileState = 3,fileSize = 0,uploadProgress = 0,finished = 0 WHERE key=? and userId = ?";
        Object[] bindArgs = {
                key, userId,
        };
        db.execSQL(sql, bindArgs);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Looks the row up by the item's own key and userId rather than the signed-in user; a null
     * item throws a NullPointerException.
     */
    public static boolean exists(DownloadItem info) {
        DownloadItem item = findByKeyAndUser(info.getKey(), info.getUserId());
        return item != null;
    }

    /**
     * Removes the current user's row for key; without a signed-in user it only logs.
     */
    public static void delete(String key) {
        String user = UserStore.getUserId();
        if (TextUtils.isEmpty(user)) {
            Log.e(TAG, "不能添加数据，参数不全！");
            return;
        }

        //执行sql语句
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE key=? and userId = ?";
        db.execSQL(sql, new String[]{key, user});
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Returns null when no user is signed in or no row matches.
     */
    public static DownloadItem find(String key) {
        DownloadItem item = null;
        String user = UserStore.getUserId();
        if (TextUtils.isEmpty(user)) {
            Log.e(TAG, "不能添加数据，参数不全！");
        } else item = findByKeyAndUser(key, user);
        return item;
    }

    /**
     * 根据key和userId查询本地表中的数据
     */
    private static DownloadItem findByKeyAndUser(String key, String userId) {
        // Declared outside the try so the finally block can close the cursor even when reading
        // fails.
        Cursor cursor = null;
        DownloadItem item = null;
        try {
            //执行sql语句
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            cursor = db.rawQuery("select * from " + TABLE_NAME + " where key=? and userId = ?", new String[]{key, userId});
            //将查询到的数据转化为DownloadItem数据
            if (cursor != null && cursor.moveToFirst()) {
                // The primary key allows at most one row per key and userId, so the loop sets item
                // once; if there were more, the last would win.
                do {
                    item = fromCursor(cursor);//cursor为遍历中的值
                } while (cursor.moveToNext());//准备下一个值
            }
        } catch (Exception exception) {
            // Errors are only printed, so a failed query looks the same to callers as a missing
            // row: null.
            exception.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Releases the shared handle after the cursor is closed, balancing the openDatabase above.
        DatabaseManager.getInstance().closeDatabase();
        return item;
    }

    /**
     * Returns every row of the current user whose fileState equals state; the list is empty, never
     * null, when no user is signed in, nothing matches or the query fails.
     */
    public static List<DownloadItem> listByState(int state) {
        List<DownloadItem> itemList = new ArrayList<>();
        String user = UserStore.getUserId();
        if (TextUtils.isEmpty(user)) {
            Log.e(TAG, "不能添加数据，参数不全！");
            return itemList;
        }

        Cursor cursor = null;

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // state goes in as text, e.g. 2 becomes "2", and SQLite compares it numerically with
            // the integer column.
            cursor = db.rawQuery("select * from " + TABLE_NAME + " where fileState=? and userId = ?", new String[]{state + "", user});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DownloadItem item = fromCursor(cursor);
                    itemList.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return itemList;
    }

    /**
     * Returns the current user's rows whose fileState is anything but 1, including rows still at
     * the column default of -1; like listByState it yields an empty list rather than null.
     */
    public static List<DownloadItem> listUnfinished() {
        List<DownloadItem> itemList = new ArrayList<>();
        String user = UserStore.getUserId();
        if (TextUtils.isEmpty(user)) {
            Log.e(TAG, "不能添加数据，参数不全！");
            return itemList;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            cursor = db.rawQuery("select * from " + TABLE_NAME + " where fileState!=1 and userId = ?", new String[]{user});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DownloadItem item = fromCursor(cursor);
                    itemList.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return itemList;
    }

    /**
     * 将游标当前行转换为DownloadItem并返回
     */
    private static DownloadItem fromCursor(Cursor cursor) {
        // Columns the cursor lacks give getColumnIndex -1 and are skipped, leaving the
        // DownloadItem's own defaults; userId is not read back into the item.
        DownloadItem item = new DownloadItem();
        int columnIndex = cursor.getColumnIndex("vmetaId");
        if (columnIndex != -1) {
            item.setVmetaId(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("videoId");
        if (columnIndex != -1) {
            item.setVideoId(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("key");
        if (columnIndex != -1) {
            item.setKey(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("localPath");
        if (columnIndex != -1) {
            item.setLocalPath(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("type");
        if (columnIndex != -1) {
            item.setType(cursor.getInt(columnIndex));
        }
//        上传时间
        columnIndex = cursor.getColumnIndex("uploadTime");
        if (columnIndex != -1) {
            item.setUploadTime(cursor.getDouble(columnIndex));
        }
//        创建时间
        columnIndex = cursor.getColumnIndex("createTime");
        if (columnIndex != -1) {
            item.setCreateTime(cursor.getDouble(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("raceTime");
        if (columnIndex != -1) {
            item.setRaceTime(cursor.getString(columnIndex));
        }
//        文件大小
        columnIndex = cursor.getColumnIndex("fileSize");
        if (columnIndex != -1) {
            item.setFileSize(cursor.getInt(columnIndex));
        }
//        文件状态
        columnIndex = cursor.getColumnIndex("fileState");
        if (columnIndex != -1) {
            item.setFileState(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("uploadState");
        if (columnIndex != -1) {
            item.setFileState(cursor.getInt(columnIndex));
        }
//        上传进度
        columnIndex = cursor.getColumnIndex("uploadProgress");
        if (columnIndex != -1) {
            item.setUploadProgress(cursor.getDouble(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("title");
        if (columnIndex != -1) {
            item.setTitle(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("resolution");
        if (columnIndex != -1) {
            item.setResolution(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("teamName");
        if (columnIndex != -1) {
            item.setTeamName(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("finished");
        if (columnIndex != -1) {
            item.setFinished(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("url");
        if (columnIndex != -1) {
            item.setUrl(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("imgUrl");
        if (columnIndex != -1) {
            item.setImgUrl(cursor.getString(columnIndex));
        }
        // The cursor is left on its current row; moving it is the caller's job.
        return item;
    }
}
