/*
 * Wraps two SharedPreferences files. The static save, get and clearAll methods open the file named
 * by ownKey on every call and read or write string values. An instance instead opens the PREF_NAME
 * file once in its constructor and keeps the preferences and editor in fields, which it uses only
 * for the first-launch flag. Every write goes through commit, so the value is on disk before the
 * method returns.
 */
package com.norveren.teabusiness.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesTools {

    public static final String TAG = " sharedpreferencesTools";

    private static final String PREF_NAME = "intro_slider";
    public static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    public  static  final  String DOWNLOAD_URL ="download_url";

    /**
     * Name of the preferences file used by the static methods, kept separate from PREF_NAME.
     */
    private static final String ownKey = "tea";

    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;

    SharedPreferences pref;
    SharedPreferences.Editor editor;


    public SharedPreferencesTools(Context context) {
        // Shared preferences mode - PRIVATE: Only Acessed by this application.
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is kept and reused for every setFirstTimeLaunch call on this instance.
        editor = pref.edit();
    }

    public static void save(Context context, String key, String values) {
        SharedPreferences preferences = context.getSharedPreferences(
                ownKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences
                .edit();
        editor.putString(key, values);
        // commit writes synchronously and returns a success flag, which is dropped here.
        editor.commit();
    }

    public static String get(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                ownKey, Context.MODE_PRIVATE);
        // The null default lets a caller tell a missing key from a stored empty string.
        return preferences.getString(key, null);
    }


    public static void clearAll(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(
                ownKey, Context.MODE_PRIVATE);

        // Clears only the ownKey file, so the first-launch flag in the PREF_NAME file survives.
        preferences.edit().clear().commit();
    }


    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install reports a first launch until
        // setFirstTimeLaunch(false) has been committed.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
