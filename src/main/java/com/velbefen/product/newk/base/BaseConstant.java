/*
 * Holds app-wide settings as public static fields: cache key names, server path fragments, payment
 * type codes, paging and permission flags. None of the fields is final, so each one is shared
 * mutable state that any class can read or overwrite at run time. The values written here are only
 * starting values. The string keys name entries in a key-value store, and the path strings are
 * relative paths that carry no host.
 */
package com.velbefen.product.newk.base;

/**
 * It has only static fields and no methods, so code uses it without creating an instance.
 */
public class BaseConstant {
    /**
     * 当前配置
     */
    public static int API_VERSION = 3;
    /**
     * This is kept apart from BuildConfig.VERSION_CODE, and nothing in this class ties the two
     * together.
     */
    public static int APP_VERSION_CODE = 1;
    /**
     * Nothing in this class assigns it, so it holds whatever other code last wrote into it.
     */
    public static String VERSION = "";
    /**
     * 存储用户token的key
     */
    public static String CACHE_TOKEN = "token";
    /**
     * 存储用户Id的KEY
     */
    public static String CACHE_USER_ID = "userId";
    /**
     * 存储用户注册IM的account的KEY
     */
    public static String CACHE_IM_ACCOUNT = "userAccount";
    /**
     * 存储用户注册IM的Token的KEY
     */
    public static String CACHE_IM_TOKEN = "userToken";
    /**
     * 客服ImId
     */
    public static String CACHE_IM_KEY_CUSTOMER_SERVICE_IM_ID = "customerServiceImId";


    /**
     * 本程序开启的所有的进程名称
     */
    public static String PROCESS_NAME = "com.velbefen.product.newk";

    /**
     * 服务器链接
     */
    public static String SERVER_URL = "";

    /**
     * 文件上传的服务器链接
     */
    public static String FILE_PULOAD_SERVER_URL = "";
    //界面分享界面用到的base连接
    public static String SHARE_SERVER_URL = "";
    //上传文件的链接
    public static String UPLOAD_URL = "api/file/upload.do?token=";
    //分享笔记链接
    public static String SHARE_NOTE_URL = "/share/cycle/show.do?dataId=";
    //应用下载链接
    public static String APP_DOWNLOAD_URL = "/share/app/download.do";
    /**
     * 上传日志的链接
     */
    public static String UPLOAD_LOG_FILE_URL = "api/file/uploadCrashLog.do";

    /**
     * 使用帮助的界面
     */
    public static String HELPER_PAGE = "/api/uc/helper/index.do";

    /**
     * This relative path starts with a slash, like HELPER_PAGE and the share paths, while
     * UPLOAD_URL and UPLOAD_LOG_FILE_URL do not.
     */
    public static String APP_LAST_VERSION = "/api/user/version/getLastVersion.do";

    /**
     * 服务条款
     */
    public static String SERVICE_CLAUSE = "/api/uc/xy.html";
    /**
     * 隐私条款
     */
    public static String PRIVACY_CLAUSE = "/api/uc/xy.html";

    /**
     * 存储支付订单的订单ID
     */
    public static String CACHE_PAY_ORDER_ID = "payOrderId";
    /**
     * 存储支付方式的键
     */
    public static String PAY_TYPE = "payType";
    /**
     * 余额支付
     */
    public static String PAY_TYPE_BALANCE = "0";
    /**
     * 微信支付
     */
    public static String PAY_TYPE_WX_PAY = "1";
    /**
     * 支付宝支付
     */
    public static String PAY_TYPE_AL_PAY = "2";


    /**
     * 默认每一也加载的数据量
     */
    public static int PAGE_LOAD_DATA_COUNT = 10;

    /**
     * 性别-男
     */
    public static int SEX_MAN = 1;
    /**
     * 性别-女
     */
    public static int SEX_WOMAN = 2;


    /**
     * 是否更新界面
     */
    public static boolean IS_SHOW_UPGRADE = false;
    /**
     * 是否是登录状态
     */
    public static boolean IS_LOGIN = false;

    /**
     * 是否显示二维码
     */
    public static boolean IS_SHOW_QR_CODE = false;
    /**
     * 二维码的数据类型-用户
     */
    public static int QR_DATA_TYPE_USER = 1;
    /**
     * 二维码的数据类型-团队
     */
    public static int QR_DATA_TYPE_TEAM = 2;

    /**
     * 是否有读取手机状态的权限
     */
    public static boolean PERMISSION_READ_PHONE_STATE = false;
    /**
     * 是否有读取外存的权限
     */
    public static boolean PERMISSION_EXTERNAL_STORAGE = false;
    /**
     * 是否有照相机权限
     */
    public static boolean PERMISSION_CAMERA = false;
    /**
     * 是否有获取当前位置的权限
     */
    public static boolean PERMISSION_COARSE_LOCATION = false;
    /**
     * 是否有录音的权限
     */
    public static boolean PERMISSION_RECORD_AUDIO = false;
    /**
     * 是否正在请求权限
     */
    public static boolean IS_GETTING_PERMISSION = false;

    /**
     * 客户通知的类型
     */
    public static String CUSTOMER_NOTIFICATION_TYPE = "notificationType";
    /**
     * 客户通知的数据
     */
    public static String CUSTOMER_NOTIFICATION_DATA = "notificationData";
    /**
     * 存储崩溃日志的文件夹路径
     */
    public static String CRASH_LOG_PATH = "/szx/log/crash/";

    /**
     * 选择照片后存储压缩图片的文件夹地址
     */
    public static String SELECT_PHOTO_PATH = "/szx/img/";

    /**
     * 当前经度信息
     */
    public static double CURRENT_LONGITUDE = 0;
    /**
     * 当前纬度信息
     */
    public static double CURRENT_LATITUDE = 0;
    /**
     * It completes the current-location trio with CURRENT_LONGITUDE and CURRENT_LATITUDE, which
     * are three separate static fields that other code writes and reads one at a time.
     */
    public static String CURRENT_ADDRESS = "";

}
