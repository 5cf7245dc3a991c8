/*
 * Keeps app settings, the logged-in user and per-key lists of data points in one private
 * SharedPreferences file, reached through the enum's single INSTANCE. Every getter and setter
 * first calls getPreference, which opens the file lazily from the application instance. Writes use
 * commit, so they finish before returning and report whether they succeeded. Objects and lists are
 * stored as fastjson strings.
 */
package com.gallerix.lfg.uitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.common.LanguageType;
import com.gallerix.lfg.ui.login.UserBean;

import java.util.ArrayList;
import java.util.List;

public enum PreferenceUtils {
    INSTANCE;

    private static final String DEFAULT_SPF_NAME = "spf_default_lfg";
    private SharedPreferences mPreference;

    /**
     * Several constants share a string value (NETWORK_PLAY and MOBILE_NET_PLAY_KEY, USER_LANGUAGES
     * and USER_LANGUAGE, and others), so each such pair reads and writes the same stored entry.
     */
    public static final String USER_COUNTRY = "user_country_lfg";
    public static final String USER_LANGUAGES = "user_language_lfg";
    public static final String NETWORK_PLAY = "mobile_net_play_key_lfg";
    public static final String NETWORK_DOWNLOAD = "mobile_net_download_key_lfg";
    public static final String CONTINUE_PLAY = "continuous_play_key_lfg";
    public static final String RECEIVER_MODE = "earpiece_mode_key_lfg";

    public static final String USER_INFO = "user_info_lfg";
    public static final String USER_LANGUAGE = "user_language_lfg";

    public static final String MOBILE_NET_PLAY_KEY = "mobile_net_play_key_lfg";
    public static final String MOBILE_NET_DOWNLOAD = "mobile_net_download_key_lfg";
    public static final String CONTINUOUS_PLAY_KEY = "continuous_play_key_lfg";
    public static final String EARPIECE_MODE = "earpiece_mode_key_lfg";
    public static final String MASK_ENTER_HOME_LIST = "mask_enter_home_list";

    public static final String HAVE_LISTEBED = "have_listened_lfg";

    public static final String LINE_DATA_FOR_SEARCH = "line_data_for_search";

    public void saveUserInfo(UserBean userBean) {
        saveString(USER_INFO, JSONObject.toJSONString(userBean));
    }

    /**
     * Lists are stored under "lfg_" plus key. A null point clears the list by writing an empty
     * string, which getDataPoint reads back as null.
     */
    public void saveDataPoint(String key, AndroidData androidData) {
        if (androidData==null){
            saveString("lfg_"+key,"");
            return;
        }
        List<AndroidData> androidDataList = null;
        if (getDataPoint(key) != null) {
            androidDataList = getDataPoint(key);
        } else {
            androidDataList = new ArrayList<>();
        }

        // Only lists with two or more entries are checked. If the last entry was stored under 30
        // minutes (1,800,000 ms) ago, the new point is dropped; listen_time is in microseconds.
        if (androidDataList.size() > 1) {
            if (System.currentTimeMillis() - Long.parseLong(androidDataList.get(androidDataList.size() - 1).getListen_time()) / 1000 < 30 * 60 * 1000) {
                return;
            }
        }

        // A list over 10 entries drops its oldest point before the new one is appended.
        if(androidDataList.size()>10){
            androidDataList.remove(0);
        }

        // Trace of the size cap: a list of 10 grows to 11; the next accepted save removes one and
        // adds one, so it stays at 11. A list never holds more than 11 points.
        androidDataList.add(androidData);
        saveString("lfg_"+key, JSONArray.toJSONString(androidDataList));
    }

    /**
     * Returns null, not an empty list, when nothing is stored or the list was cleared.
     */
    public List<AndroidData> getDataPoint(String key){
        String json = getString("lfg_"+key , "");
        if(TextUtils.isEmpty(json)){
            return null;
        }
        return JSONObject.parseArray(json,AndroidData.class);
    }

    public UserBean getUserInfo() {
        String userInfo = getString(USER_INFO, "");
        return JSONObject.parseObject(userInfo, UserBean.class);
    }

    public void setLang(int lang){
        saveInt(USER_LANGUAGE, lang);
    }

    /**
     * Without a stored value this returns LanguageType.TYPE_LANGUAGE_CN_DEFAULT.
     */
    public int getLang(){
        return getInt(USER_LANGUAGE, LanguageType.TYPE_LANGUAGE_CN_DEFAULT);
    }

    public boolean enableMobileNetworkPlay(){
        return getBoolean(NETWORK_PLAY, false);
    }

    public void saveMobileNetworkPlay(boolean enable){
        saveBoolean(NETWORK_PLAY, enable);
    }

    public boolean enableMobileNetworkDownload(){
        return getBoolean(NETWORK_DOWNLOAD, false);
    }

    public void saveMobileNetworkDownload(boolean enable){
        saveBoolean(NETWORK_DOWNLOAD, enable);
    }

    public boolean enableContinuePlay(){
        return getBoolean(CONTINUE_PLAY, false);
    }

    public void saveContinuePlay(boolean enable){
        saveBoolean(CONTINUE_PLAY, enable);
    }

    public boolean enableReceiverMode(){
        // Unlike the other flags, this one defaults to true.
        return getBoolean(RECEIVER_MODE, true);
    }

    public void saveReceiverMode(boolean enable){
        saveBoolean(RECEIVER_MODE, enable);
    }

    /**
     * Synchronized so that threads calling for the first time at once open the file a single time.
     * If the application instance is not ready yet, the field stays null and the next call tries
     * again.
     */
    private synchronized void getPreference() {
        if (mPreference == null && BaseApplication.getINSTANCE() != null) {
            mPreference = BaseApplication.getINSTANCE().getSharedPreferences(DEFAULT_SPF_NAME, Context.MODE_PRIVATE);
        }
    }

    public boolean saveBoolean(String key, boolean value) {
        getPreference();
        // A null key returns false without writing anything.
        return (key != null && mPreference.edit().putBoolean(key, value).commit());
    }

    public boolean saveString(String key, String value) {
        getPreference();
        return (key != null && mPreference.edit().putString(key, value).commit());
    }

    public boolean saveInt(String key, int value) {
        getPreference();
        return (key != null && mPreference.edit().putInt(key, value).commit());
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        getPreference();
        if (key == null) {
            return defaultValue;
        }
        return mPreference.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        getPreference();
        // Returns defaultValue when the key is null or the preferences could not be opened.
        return (key == null || mPreference == null) ? defaultValue : mPreference.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        getPreference();
        return (key == null || mPreference == null) ? defaultValue : mPreference.getInt(key, defaultValue);
    }

}
