/*
 * Holds constants used across the app. USER_INFO and BASE_INFO name the two stores that
 * ConfigUserUtils and ConfigUtils open through SPUtils, which keeps login data apart from app
 * settings. SEX_INFO and MARRY_STATUS map an index to its label, so index 0 of MARRY_STATUS gives
 * 保密 and index 3 gives 已婚. An index outside 0–1 or 0–3 throws ArrayIndexOutOfBoundsException.
 */
package com.renrivik.util.config;

/**
 * <p/>
 * 类名以及功能描述：APP使用的各种常量的工具类
 */
public class AppConfig {

    /**
     * 配置文件的根目录
     */
    public static final String CACHE_ROOT = "/lvsd/";

    /**
     * 配置文件user_info用户的登入信息
     */
    public static final String USER_INFO = "user_info";

    /**
     * 配置文件base_info用户的基本信息
     */
    public static final String BASE_INFO = "base_info";
    /**
     * DEBUG用！
     */
    public static final boolean DEBUG = false;

    /**
     * http的参数编码
     */
    public static final String CHARSET = "UTF-8";

    /**
     * MD5签名
     */
    public static final String SIGN_TYPE = "MD5";

    /**
     * 支付宝的APPID
     */
    public static final String ALIPY_APP_ID = "YOUR_ALIPAY_APP_ID";

    /**
     * 微博授权的回调地址
     */
    public static final String REDIRECT_URL = "http://www.sina.com";

    /**
     * One comma-separated scope string; each line ends with a comma, so the joined entries stay
     * separate and contain no spaces.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";

    /**
     * 银联支付类型
     */
    public static final String UNION_PAY_TYPE = "00";


    /**
     * 性别映射
     */
    public static final String[] SEX_INFO = {"男", "女"};

    /**
     * 婚姻状况映射
     */
    public static final String[] MARRY_STATUS = {"保密", "单身", "恋爱", "已婚"};

    /**
     * 百度定位成功的通知
     */
    public static final String LOCATION_SUCCESS_NOTIFACATION = "com.location.success";

    /**
     * QQ登录的的APPID
     */
    public static final String QQAPPID = "YOUR_QQ_APP_ID";


}
