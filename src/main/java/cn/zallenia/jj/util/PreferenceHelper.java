/*
 * Gives one process-wide access point to a SharedPreferences file named by the prefs_name string
 * resource. The first getInstance call opens the file and one Editor in static fields. Every put
 * then writes through that shared editor and commits synchronously. Getters read straight from the
 * preferences with fixed defaults.
 */
package cn.zallenia.jj.util;

import android.content.SharedPreferences;

import cn.zallenia.jj.R;
import cn.zallenia.jj.application.MyApplication;

public class PreferenceHelper {

    private static PreferenceHelper instance;
    private static SharedPreferences.Editor editor;
    /**
     * Public and static, so other code can read this file without calling getInstance, but only
     * after some getInstance call has set it.
     */
    public static SharedPreferences preferences;

    public static PreferenceHelper getInstance(){

        if(instance == null){

            synchronized (PreferenceHelper.class) {

                // This second null check, inside the lock, stops two threads that both saw null
                // from building two instances.
                if(instance == null){

                    instance = new PreferenceHelper();
                }

            }

        }

        return instance;

    }

    private PreferenceHelper(){

        if(preferences == null){
            // Mode 0 is Context.MODE_PRIVATE.
            preferences = MyApplication.getInstance().
                    getSharedPreferences(MyApplication.getInstance().getResources().getString(R.string.prefs_name),0);
        }

        if(editor == null){
            editor = preferences.edit();
        }

    }

    public void remove(String key){
        editor.remove(key);
        editor.commit();
    }

    public void putBoolean(String key,boolean value){
        editor.putBoolean(key,value);
        editor.commit();
    }

    public void putInt(String key,int value){
        editor.putInt(key,value);
        editor.commit();
    }

    public boolean putLong(String key, long value) {
        editor.putLong(key,value);
        // commit returns true only when the write reached storage.
        return editor.commit();
    }

    /**
     * 保存数据到SharedPreferences中
     * @param key
     * @param value
     * @return true 保存成功 false 保存失败
     */
    public boolean putString(String key, String value){
        editor.putString(key, value);
        return editor.commit();
    }

    public boolean getBoolean(String key){
        return preferences.getBoolean(key, false);
     }

    public boolean getBoolean(String key,boolean defaultValue){

        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key){

        return preferences.getInt(key, 0);
    }

    public long getLong(String key){

        // -1 stands for a missing key, so a stored -1 can't be told apart from no value.
        return preferences.getLong(key,-1);
    }

    public String getString(String key){

        // Missing keys read as "", not null.
        return preferences.getString(key, "");
    }



}
