/*
 * Reads and writes the logged-in user's fields in the USER_INFO store, with one static setter and
 * getter per field. Every call builds a fresh SPUtils for that store, so this class holds no
 * instance or cache, and each read goes back to the store. The private constants are the keys;
 * renaming one leaves values saved under the old key unreachable. String getters return "" when
 * nothing was saved, so an unset field and one saved as "" look the same. clearUserInfo drops only
 * the id, avatar, nickname and session, and leaves the name, password and login type in place.
 */
package com.renrivik.util.config;

import android.content.Context;

import com.renrivik.util.SPUtils;

/**
 * <p/>
 * 类名以及功能描述：用户信息配置工具类
 */
public class ConfigUserUtils {
    /**
     *     用户的userId
     */
    private static final String UserId = "user_id";

    /**
     *     用户的userName
     */
    private static final String UserName = "user_name";

    /**
     *     用户的userPwd
     */
    private static final String UserPwd = "user_pwd";

    /**
     *     用户的session
     */
    private static final String Session = "session";

    /**
     *     用户的headImgUrl
     */
    private static final String HeadImg = "head_img_url";

    /**
     *     用户的nickName
     */
    private static final String NickName = "nick_name";

    /**
     *     用户的登入类型
     */
    private static final String LoginType = "LoginType";

    /**
     * 设置用户的userId
     * @param context 上下文
     * @param userId 用户ID
     */
    public static void setUserId(Context context, String userId) {
        // A new SPUtils is made on every call, always on USER_INFO, the store that every method in
        // this class shares.
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        sp.setValue(UserId, userId);
    }

    /**
     * 设置用户的userName
     * @param context 上下文
     * @param username 用户名
     */
    public static void setUserName(Context context, String username) {
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        sp.setValue(UserName, username);
    }

    /**
     * 设置用户的userPwd
     * @param userPwd 用户密码
     */
    public static void setUserPwd(Context context, String userPwd) {
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        sp.setValue(UserPwd, userPwd);
    }

    /**
     * 设置用户的session
     * @param context 上下文
     * @param session connect链接所需要的SESSION值
     */
    public static void setSession(Context context, String session) {
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        sp.setValue(Session, session);
    }

    /**
     * 设置用户的headImgUrl
     * @param context 上下文
     * @param url 头像的Url
     */
    public static void setHeadImgUrl(Context context, String url) {
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        sp.setValue(HeadImg, url);
    }

    /**
     * 设置用户的nickName
     * @param context 上下文
     * @param nickName 用户的昵称
     */
    public static void setNickName(Context context, String nickName) {
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        sp.setValue(NickName, nickName);
    }

    /**
     * 获得用户的userId
     * @param context 上下文
     */
    public static String getUserId(Context context) {
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        // Returns the default "" when no id is saved; an empty result is the only sign that the id
        // is missing.
        return sp.getValue(UserId, "");
    }

    /**
     * 获得用户的userPwd
     * @param context 上下文
     */
    public static String getUserPwd(Context context) {
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        return sp.getValue(UserPwd, "");
    }

    /**
     * 获得用户的userName
     * @param context 上下文
     */
    public static String getUserName(Context context) {
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        return sp.getValue(UserName, "");
    }

    /**
     * 获得用户的session
     * @param context 上下文
     */
    public static String getSession(Context context) {
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        return sp.getValue(Session, "");
    }


    /**
     * 获得用户的nickName
     * @param context 上下文
     */
    public static String getNickName(Context context) {
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        return sp.getValue(NickName, "");
    }

    /**
     * 获得用户的HeadImageUrl
     * @param context 上下文
     */
    public static String getHeadImageUrl(Context context) {
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        return sp.getValue(HeadImg, "");
    }

    /**
     * 设置登入类型
     * @param context 上下文
     * @param value 类型
     */
    public static void setLoginType(Context context, int value) {
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        // Stored as an int under the LoginType key, so it must be read back with the int getter
        // below, not a String one.
        sp.setValue(LoginType, value);
    }

    /**
     * 获得登入用户的登入类型
     * @return value默认为1
     */
    public static int getLoginType(Context context) {
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        // Falls back to 1 when no type was ever saved, for example right after install, so an
        // unset type reads the same as a saved 1.
        return sp.getValue(LoginType, 1);
    }

    /**
     * 清楚用户的信息
     * @param context 上下文
     */
    public static void clearUserInfo(Context context) {
        SPUtils sp = new SPUtils(context, AppConfig.USER_INFO);
        // Only these four keys are removed; the user name, password and login type stay in the
        // store after this call.
        sp.remove(UserId);
        sp.remove(HeadImg);
        sp.remove(NickName);
        sp.remove(Session);
    }

}
