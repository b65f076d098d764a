/*
 * Keeps app-level values in the BASE_INFO store, apart from the user data in USER_INFO: the search
 * history as one string, a first-login flag, and the QQ login access token and open id. Each
 * method opens a new SPUtils on that store and reads or writes a single key. The key constants sit
 * at the end of the class. The final ones are compile-time constants and the other two are set
 * when the class loads, so all keys are ready before any method runs.
 */
package com.renrivik.util.config;

import android.content.Context;

import com.renrivik.util.SPUtils;

/**
 * <p/>
 * 类名以及功能描述：应用信息配置
 */
public class ConfigUtils {

    /**
     * 设置历史搜索信息
     * @param  context 上下文
     * @param  history 保存的历史搜索
     */
    public static void setHistoryList(Context context, String history) {
        SPUtils sp = new SPUtils(context, AppConfig.BASE_INFO);
        // The whole history goes in as one string; splitting it into entries or joining them is
        // left to the caller.
        sp.setValue(HISTORY_SEARCH, history);
    }

    /**
     * 获得历史搜索的信息
     * @return '历史搜索'字符串
     */
    public static String getHistoryList(Context context) {
        SPUtils sp = new SPUtils(context, AppConfig.BASE_INFO);
        return sp.getValue(HISTORY_SEARCH, "");
    }

    /**
     *    设置是否是第一次登入
     * @param context 上下文
     * @param first 标记值
     */
    public static void setIsFirst(Context context, int first) {
        SPUtils sp = new SPUtils(context, AppConfig.BASE_INFO);
        sp.setValue(IsFirst, first);

    }

    /**
     * 获得是否是第一次登入的标记
     * @param  context 上下文
     * @return 标记值,默认为0
     */
    public static int getIsFirstList(Context context) {
        SPUtils sp = new SPUtils(context, AppConfig.BASE_INFO);
        // Returns 0 when the flag was never set, as on a fresh install; any other value comes only
        // from setIsFirst.
        return sp.getValue(IsFirst, 0);
    }

    /**
     * 清除历史搜索信息
     * @param context 上下文
     */
    public static void removeHistoryList(Context context) {
        SPUtils sp = new SPUtils(context, AppConfig.BASE_INFO);
        // Removes only the history key; the first-login flag and the QQ token and open id are
        // kept.
        sp.remove(HISTORY_SEARCH);
    }


    /**
     * QQ的登陆的access_token
     */
    private static String AccessToken = "AccessToken";

    /**
     * QQ登陆的openID
     */
    private static String OpenId = "OpenId";

    /**
     * 保存QQ登陆的AccessToken
     * @param context 上下文
     * @param token TOKEN值
     */
    public static void setAccessToken(Context context, String token) {
        SPUtils sp = new SPUtils(context, AppConfig.BASE_INFO);
        sp.setValue(AccessToken, token);
    }

    /**
     * 获得QQ登陆的AccessToken
     * @param context 上下文
     */
    public static String getAccessToken(Context context) {
        SPUtils sp = new SPUtils(context, AppConfig.BASE_INFO);
        return sp.getValue(AccessToken, "");
    }

    /**
     * 保存QQ登陆的OpenId
     * @param context 上下文
     * @param openId openID值
     */
    public static void setOpenId(Context context, String openId) {
        SPUtils sp = new SPUtils(context, AppConfig.BASE_INFO);
        sp.setValue(OpenId, openId);
    }

    /**
     * 获得QQ登陆的OPENID
     * @param context 上下文
     */
    public static String getOpenId(Context context) {
        SPUtils sp = new SPUtils(context, AppConfig.BASE_INFO);
        return sp.getValue(OpenId, "");
    }

    /**
     * 历史搜索
     */
    private static final String HISTORY_SEARCH = "history_search";

    /**
     * 第一次登入
     */
    private static final String IsFirst = "is_first";
}
