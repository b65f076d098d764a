/*
 * Collects the server addresses the app calls. ROOT_URL holds the scheme, host and port with no
 * trailing slash, so the two full URLs built from it, USER_PROTOCOL and WEB_ROOT, add their own
 * leading slash. Every other constant has no host: it is a bare name in module-action form, such
 * as order-add or collection-trips, and is not a usable URL on its own. ImageUploadUtil does not
 * read IMAGE_UPLOAD for its upload. It builds ROOT_URL plus /android/share/upload itself, so
 * changing the root affects it but changing IMAGE_UPLOAD does not. PARTNER_DETAIL and TRIP_DETAIL
 * hold the same value, trip-detail, as two separate constants, so editing one leaves the other
 * unchanged.
 */
package com.renrivik.util.config;

/**
 * <p/>
 * 类名以及功能描述：URL的路劲
 */
public class UrlPath {

    /**
     * 根地址
     */
    public static final String ROOT_URL = "http://server.example:8085";

    /**
     * 用户协议页面
     */
    public static final String USER_PROTOCOL = ROOT_URL + "/route/protocol";

    /**
     * 官方网站的根地址
     */
    public static final String WEB_ROOT = ROOT_URL + "/android/server";

    /**
     * 获取APP此版本更新信息
     */
    public static final String GET_VERSION = "index-upgrade";

    /**
     * APP启动页面的信息
     */
    public static final String LAUNCH_INDEX = "index-index";

    /**
     * 微信登入的url
     */
    public static final String WEB_CHAT_LOGIN =
            "member-wechat_login";

    /**
     * QQ登入的URL地址
     */
    public static final String WEB_QQ_LOGIN =
            "member-qq_login";

    /**
     * 获得登入的用户信息
     */
    public static final String MEMBER_INFO =
            "member-information";

    /**
     * 用户的注册页面
     */
    public static final String MEMBER_REGISTER =
            "member-reg";

    /**
     * 查看是否重复注册手机号的接口
     */
    public static final String CHECK_MOBILE = "member-checkmobile";

    /**
     * 获取验证码后,通过验证码手机登陆
     */
    public static final String MEMBER_LOGIN =
            "member-login";

    /**
     * 请求验证码接口
     */
    public static final String GET_CODE_FIND_PWD =
            "member-forget";

    /**
     * 填写新密码接口
     */
    public static final String SET_NEW_PWD =
            "member-resetpassword";

    /**
     * 修改旧密码接口
     */
    public static final String UPDATE_PWD =
            "member-setpassword";

    /**
     * 目的地匹配请求接口
     */
    public static final String SEARCH_IMPORT =
            "search-import";

    /**
     * 订单信息
     */
    public static final String SUBMIT_TOURIST_LIST = "order-tourist";

    /**
     * 国内路线
     */
    public static final String ROUTE_CHINA =
            "route-china";

    /**
     * 自由行和定制游的子项目
     */
    public static final String ROUTE_TRIP =
            "route-trip";

    /**
     * 源和目的地
     */
    public static final String ROUTE_LUODI =
            "route-luodi";

    /**
     * 获取路线信息
     */
    public static final String ROUTE_DAILY =
            "route-daily";

    /**
     * [jsondata =>
     * {gopage: page(游标),
     * pagesize:pagesize(比如10),
     * type:type(目的地类型0国内,1国际)
     * }]
     */
    public static final String DES_HOT = "destination-hot";

    /**
     * [type (目的地类型0国内,1国际)]
     * [continent < 国际大洲信息>]
     */
    public static final String DES_INDEX = "destination-index";

    /**
     * 热门搜索
     */
    public static final String SEARCH_HOT =
            "search-hot";

    /**
     * 自由行页面
     */
    public static final String ROUTE_INDEX =
            "route-index";

    /**
     * 国外路线
     */
    public static final String ROUTE_ABROAD =
            "route-abroad";

    /**
     * 路线的详细信息
     */
    public static final String ROUTE_DETAIL = "route-detail";

    /**
     * 路线评论
     */
    public static final String ROUTE_COMMENT = "route-comment";

    /**
     * 自由行国内目的地搜索列表
     */
    public static final String DEST_SEARCH =
            "route-search";

    /**
     * 队友列表
     */
    public static final String PARTNER_LIST = "trip-index";

    /**
     * 队友详情
     */
    public static final String PARTNER_DETAIL = "trip-detail";

    /**
     * 队友列表详情
     */
    public static final String TRIP_DETAIL =  "trip-detail";

    /**
     * 发布队友
     */
    public static final String ADD_TRIP =  "trip-add";

    /**
     * 评论列表
     */
    public static final String COMMENT_LIST = "trip-commentlist";

    /**
     * 增加评论
     */
    public static final String ADD_COMMENT =  "trip-commentadd";

    /**
     * 图片文件上传
     */
    public static final String IMAGE_UPLOAD =
            "share-upload";

    /**
     * A hostless name for the member module, in the same module-action form as the other member
     * constants around it.
     */
    public static final String MEMBER_INTRO =
            "member-intro";

    /**
     * 获取个人信息修改
     */
    public static final String MEMBER_UPDATE = "member-update";

    /**
     *  用户信息开启极光推送后,绑定
     *  数据->[phone=>手机号码,type=>0 android/1 IOS,jpush_id=>jpush给的id号码]
     */
    public static final String BIND_PUSH =
            "index-bindjpush";

    /**
     * 订单列表
     */
    public static final String ORDER_LIST = "order-lists";

    /**
     * 订单详情
     */
    public static final String ORDER_DETAIL =
            "order-detail";

    /**
     * 评论订单
     */
    public static final String ORDER_COMMENT =
            "order-comment";

    /**
     * 创建订单
     */
    public static final String ORDER_ADD = "order-add";

    /**
     * 支付宝支付字符串
     */
    public static final String ORDER_PAY = "order-alipaystring";


    /**
     * 银联支付订单字符串
     */
    public static final String UNION_PAY = "order-unionpaystring";

    /**
     * 获取消息列表
     */
    public static final String MSG_LIST =  "message-lists";

    /**
     * 删除消息
     */
    public static final String MSG_REMOVE =  "message-remove";

    /**
     * 常用出行人列表
     */
    public static final String FREQUENT_LIST =
            "member-linkman";

    /**
     * 增加联系人
     */
    public static final String ADD_TOURIST =
            "member-linkman_add";

    /**
     * 编辑常用出行人信息
     */
    public static final String EDIT_TOURIST = "member-linkman_edit";

    /**
     * 收藏单个路线
     */
    public static final String ADD_ROUTE_COLLECT =
            "collection-route_add";

    /**
     * 删除单个收藏路线
     */
    public static final String REMOVE_ROUTE_COLLECT =
            "collection-route_remove";

    /**
     * 收藏多个路线
     */
    public static final String ROUTE_COLLECT_LIST =
            "collection-routes";

    /**
     * 收藏队友
     */
    public static final String ADD_TRIP_COLLECT =
            "collection-trip_add";

    /**
     * 删除队友
     */
    public static final String REMOVE_TRIP_COLLECT =
            "collection-trip_remove";

    /**
     * 收藏多个队友
     */
    public static final String TRIP_COLLECT_LIST =
            "collection-trips";

}
