/*
 * Typed getters and setters over SharedPreferencesUtils for the last seen version code, the cached
 * user profile, the login flag and the first-install flag. Each value sits under a fixed string
 * key, so a setter and its getter must use the same key, and renaming a key loses values already
 * stored. Defaults when nothing is saved are 0 for the version, "" for profile strings, 0 for sex,
 * false for login and true for first install.
 */
package com.torrazo.xtreader.utils;

import com.torrazo.xtreader.entity.UserInfo;

public class SharedPreferencesManager {

    private static final String VERSION_CODE = "version_code";

    /**
     * 返回上次保存的版本号
     */
    public static int getLastVersionCode() {
        // Returns 0 before anything is saved, so any real version code compares as newer on first
        // run.
        return SharedPreferencesUtils.getInt(VERSION_CODE, 0);
    }

    /**
     * 保存当前版本号
     */
    public static void saveVersionCode(int versionCode) {
        // Overwrites the single stored value; only the latest version code is kept.
        SharedPreferencesUtils.saveInt(VERSION_CODE, versionCode);
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(UserInfo info){
        // Each profile field goes under its own key, so info must not be null and every field is
        // written even when empty.
        SharedPreferencesUtils.saveString("create_time", info.getCreate_time());
        SharedPreferencesUtils.saveString("icon", info.getIcon());
        SharedPreferencesUtils.saveString("mark", info.getMark());
        SharedPreferencesUtils.saveString("mobile", info.getMobile());
        SharedPreferencesUtils.saveString("nickName", info.getNickName());
        SharedPreferencesUtils.saveInt("sex", info.getSex());
        SharedPreferencesUtils.saveString("userName", info.getUserName());
    }

    /**
     * Always builds a new UserInfo, even if nothing was ever saved; a blank profile then reads as
     * "" strings and sex 0, so use isLogin to tell a real profile from defaults.
     */
    public static UserInfo getUserInfo(){
        UserInfo info = new UserInfo();
        info.setCreate_time(SharedPreferencesUtils.getString("create_time",""));
        info.setIcon(SharedPreferencesUtils.getString("icon",""));
        info.setMark(SharedPreferencesUtils.getString("mark",""));
        info.setMobile(SharedPreferencesUtils.getString("mobile",""));
        info.setNickName(SharedPreferencesUtils.getString("nickName", ""));
        info.setSex(SharedPreferencesUtils.getInt("sex", 0));
        info.setUserName(SharedPreferencesUtils.getString("userName", ""));
        return info;
    }


    /**
     * 保存登录状态
     */
    public static void setIsLogin(boolean login){
        // Only the flag is stored; profile fields are not cleared when this is set to false.
        SharedPreferencesUtils.saveBoolean("login", login);
    }

    /**
     * 是否已登录
     */
    public static boolean isLogin(){
        return SharedPreferencesUtils.getBoolean("login", false);
    }


    /**
     * 保存是否第一次安装apk
     */
    public static void setFistIntall(boolean fistIntall){
        SharedPreferencesUtils.saveBoolean("fistIntall", fistIntall);
    }

    /**
     * 是否首次安装apk
     */
    public static boolean isFistIntall(){
        // Defaults to true, so a fresh install reads true until setFistIntall(false) is called;
        // the key is spelled "fistIntall" and must stay so to keep existing values.
        return SharedPreferencesUtils.getBoolean("fistIntall", true);
    }
}
