/*
 * Holds app-wide values as static fields: numeric codes for user types, trade flows, circle posts,
 * custom notifications, request codes, display types and activity states, plus cache keys and
 * platform settings. A few fields are shared mutable state, such as the circle red-dot flag and
 * the circle and notification message lists. Most static methods turn a code into Chinese display
 * text by comparing it against these fields in order, returning an empty string when nothing
 * matches. The navigation helpers map a style name to a drawable id.
 */
package com.velbefen.product.newk.common;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.model.CircleNotifyMsg;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Constant {
    //分享按钮
    public static int SHARE_TO_WX_FRIEND = 1, SHARE_TO_WX_CIRCLE = 2 , SHARE_TO_SINA_WEIBO = 3;
    //User Type 用户类型(0：个人会员、1：单位会员、2：男神、3：培训机构、4：证券类 )
    public static int USER_TYPE_GR = 0, USER_TYPE_DK = 1, USER_TYPE_DSH = 2 , USER_TYPE_PX = 3, USER_TYPE_ZQ = 4;
    //交易流水类型
    public static int TRADE_FLOW_TYPE_PAY = 0, TRADE_FLOW_TYPE_RECHARGE = 1,TRADE_FLOW_TYPE_OUT = 20,TRADE_FLOW_TYPE_CUT = 21, TRADE_FLOW_TYPE_BACK = 22;
    //图文消息资源
    public static int CYCLE_ARTICLE_SOURCE_CREATE = 0, CYCLE_ARTICLE_SOURCE_FORWARD_INNER = 1, CYCLE_ARTICLE_SOURCE_FORWARD_OUT = 2, CYCLE_ARTICLE_SOURCE_ADVERT = 100;//资源类型(0 自发；1 转发；2 转发三方 ; 100 广告)
    //图文帖子消息类型，1:专栏；2：活动；3：笔记；4：圈子话题；5：书籍
    public static int CYCLE_ARTICLE_TYPE_COLUMN = 1, CYCLE_ARTICLE_TYPE_ACTIVITY = 2, CYCLE_ARTICLE_TYPE_NOTE = 3, CYCLE_ARTICLE_TYPE_CYCLE= 4, CYCLE_ARTICLE_TYPE_BOOK= 5;
    //朋友圈是否有小红点
    public static boolean IS_NEW_CIRCLE_MSG = false;
    //新消息未读成员列表
    public static List<CircleNotifyMsg> NEW_CIRCLE_MSG_LIST = new ArrayList<CircleNotifyMsg>();
    //圈子接口第一页记录唯一码
    public static String CACHE_CIRCLE_FIRST_DATA_ID = "circlePageFirstDataId";



    //腾讯平台
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    //微信平台
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String WX_SECRET = "YOUR_WX_SECRET";

    //新浪平台
    public static String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
    public static final String SINA_REDIRECT_URL = "https://sns.whalecloud.com/sina2/callback";
    //用户信息
    public static final String SINA_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    //小米平台
    public static String XM_APP_ID = "YOUR_XM_APP_ID";
    public static String XM_APP_KEY = "YOUR_XM_APP_KEY";
    //小米推送证书
    public static String XM_CERTIFICATE = "XiaoMiPush";

    //华为
    //华为推送证书
    public static String HW_CERTIFICATE = "HuaWeiPush";

    //IM
    public static String IM_APP_KEY = "YOUR_IM_APP_KEY";
    public static String IM_APP_SECRET = "YOUR_IM_APP_SECRET";

    /**
     * A non-final static, so it acts as a process-wide flag that starts false whenever the app
     * process starts. It only changes when other code assigns it.
     */
    public static boolean SYSTEM_STARTED = false;




    //搜索历史列表缓存
    public static String CACHE_INDEX_SEARCH_HISTORY_LIST = "cacheIndexSearchHistoryList";

    //APP自定义推送Type


    public static int CUSTOMER_NOTIFICATION_TYPE_DEFAULT = 1000;
    //报名成功消息 banner
    public static int CUSTOMER_NOTIFICATION_TYPE_ACTIVITY_ENROL = 1001;
    //活动开始消息 banner
    public static int CUSTOMER_NOTIFICATION_TYPE_ACTIVITY_START = 1002;
    //活动签到消息 banner
    public static int CUSTOMER_NOTIFICATION_TYPE_ACTIVITY_SIGN = 1003;
    //团队消息 不展示
    public static int CUSTOMER_NOTIFICATION_TYPE_TEAM_MSG = 1004;
    //活动取消消息 banner
    public static int CUSTOMER_NOTIFICATION_TYPE_ACTIVITY_CANCEL = 1005;
    //活动分润消息 banner
    public static int CUSTOMER_NOTIFICATION_TYPE_ACTIVITY_FEN_RUN = 1006;
    //圈子新消息
    public static int CUSTOMER_NOTIFICATION_TYPE_CIRCLE_NEW_MSG = 1007;




    //主页搜索 请求码
    public static int REQUEST_INDEX_SEARCH_CODE = 1001;
    //添加地址 请求码
    public static int REQUEST_ADD_ADDRESS_CODE = 1012;
    //编辑地址 请求码
    public static int REQUEST_EDIT_ADDRESS_CODE = 1013;
    //选择地址 请求码
    public static int REQUEST_SELECT_ADDRESS_CODE = 1014;
    //调用系统拍照 请求码
    public static int REQUEST_TAKE_PHOTO_CODE = 1015;
    //裁剪图片
    public static int REQUEST_CROP_PHOTO_CODE = 1016;
    //圈子 发布图文
    public static int REQUEST_PUBLISH_CYCLE_ARTICLE_CODE = 1017;
    //查看图文请求编码
    public static int REQUEST_VIEW_CYCLE_ARTICLE_CODE = 1018;


    //页面回调
    public static String RESPONSE_DATA = "Data";
    /**
     * RESPONSE_DATA, OPTION_RESULT and OPTION_TYPE are string keys, while OPTION_SUCESS and
     * OPTION_FAIL are simply the boolean values true and false.
     */
    public static String OPTION_RESULT = "OptionResult";
    public static String OPTION_TYPE = "OptionType";
    public static boolean OPTION_SUCESS = true;
    public static boolean OPTION_FAIL = false;

    //Display Type 展示类型 （100=html,200=video ,300=mp3）
    public static int DISPLAY_TYPE_HTML = 100;
    public static int DISPLAY_TYPE_VIDEO = 200;
    public static int DISPLAY_TYPE_AUDIO = 300;
    /**
     * Circle display types use the 500 range, with one tens step per media kind (510 image, 520
     * audio, 530 video, 540 text). Images are split further by the units digit: 511 single, 512
     * multiple.
     */
    public static int DISPLAY_TYPE_CIRCLE = 500;
    public static int DISPLAY_TYPE_CIRCLE_IMAGE = 510;
    public static int DISPLAY_TYPE_CIRCLE_IMAGE_SINGLE = 511;
    public static int DISPLAY_TYPE_CIRCLE_IMAGE_MULTIPLE = 512;
    public static int DISPLAY_TYPE_CIRCLE_AUDIO = 520;
    public static int DISPLAY_TYPE_CIRCLE_VIDEO = 530;
    public static int DISPLAY_TYPE_CIRCLE_TEXT = 540;

    //报班的状态
    public static int ACTIVITY_STATUS_DRAFT = 000;//草稿
    /**
     * DRAFT above is written 000, an octal literal, which Java reads as 0. The rest group by
     * hundreds: 1xx registration, 200 running, 300 finished, 40x early close and 50x cancel. In
     * the 400 and 500 ranges, units digit 1 means in progress and 2 means done.
     */
    public static int ACTIVITY_STATUS_REGISTER = 100; //已发布-报名中
    public static int ACTIVITY_STATUS_REGISTER_FINISHED = 190; //已发布-报名结束
    public static int ACTIVITY_STATUS_DOING = 200;//进行中
    public static int ACTIVITY_STATUS_FINISH = 300;//已结束
    public static int ACTIVITY_STATUS_CLOSE_ING = 401;//提前关闭中
    public static int ACTIVITY_STATUS_CLOSED = 402;//已提前关闭
    public static int ACTIVITY_STATUS_CANCEL_ING = 501;//取消中
    public static int ACTIVITY_STATUS_CANCELED = 502;//已取消

    //报班的状态
    public static int ACTIVITY_TASK_STATUS_NOT_EDIT = 000;//未填写
    /**
     * NOT_EDIT's 000 is likewise octal zero, so a task status of 0 reads as not filled in. Values
     * from 10 up move in steps of 10 through unfinished, refunding, refunded and complete.
     */
    public static int ACTIVITY_TASK_STATUS_DRAFT = 1;//草稿
    public static int ACTIVITY_TASK_STATUS_CHECK_FAILURE = 2; //审核失败
    public static int ACTIVITY_TASK_STATUS_SUBMIT = 8; //已发布  已提交
    public static int ACTIVITY_TASK_STATUS_UNFINISHED = 10;//未完成
    public static int ACTIVITY_TASK_STATUS_REFUND = 20;//退款中
    public static int ACTIVITY_TASK_STATUS_REFUNDED = 30;//已退款
    public static int ACTIVITY_TASK_STATUS_COMPLETE = 40;//已完成

    //活动签到时间段状态(0：未开启；100：开始签到；200：提前通知；300：结束；501：开始取消；502：结束取消)
    public static int ACTIVITY_SIGN_PHASE_STATUS_START_NO = 0; //未开始
    /**
     * The phase values follow the activity-status layout: 0 for not started, hundreds for the main
     * phases, and 501/502 for cancel in progress and cancelled.
     */
    public static int ACTIVITY_SIGN_PHASE_STATUS_START = 100; //开始
    public static int ACTIVITY_SIGN_PHASE_STATUS_ALERT = 200; //通知
    public static int ACTIVITY_SIGN_PHASE_STATUS_END = 300; //结束
    public static int ACTIVITY_SIGN_PHASE_STATUS_CANCEL = 501; //取消中
    public static int ACTIVITY_SIGN_PHASE_STATUS_CANCELD = 502; //取消结束

    //Form Detail Type 订单展详情示类型 （10=报班, 11=线下报班, 20= 购买, 30= 自学,40= 教学）
    public static int FORM_DETAIL_TYPE_BM = 10;
    /**
     * The tens digit picks the order kind and the units digit a variant: 10 registration, 11
     * offline registration, 20 purchase, 30 self-study, 40 offline teaching.
     */
    public static int FORM_DETAIL_TYPE_BOOK = 20;
    public static int FORM_DETAIL_TYPE_TASK_SELF = 30;
    public static int FORM_DETAIL_TYPE_OFL_BM = 11;
    public static int FORM_DETAIL_TYPE_OFL_TEA = 40;
    /**
     * Book order types, turned into text by getBookOrderTypeStr.
     */
    public static int BOOK_ORDER_TYPE_BUY = 0;
    public static int BOOK_ORDER_TYPE_GIFT = 1;


    /**
     * Returns 购买 for BOOK_ORDER_TYPE_BUY (0) and 赠送 for BOOK_ORDER_TYPE_GIFT (1). Any other type,
     * such as 2, yields an empty string rather than null.
     */
    public static String getBookOrderTypeStr(int type){
        String bookOrderTypeStr ="";
        if(type==BOOK_ORDER_TYPE_BUY){
            bookOrderTypeStr="购买";
        }else if(type==BOOK_ORDER_TYPE_GIFT){
            bookOrderTypeStr="赠送";
        }
        return bookOrderTypeStr;
    }

    /**
     * 获取nav图表id，未知的cssName返回c1的图标
     *
     * @param cssName
     */
    public static int getNavImgResId(String cssName) {
        int resId;
        // A fresh map is built on every call. An unknown name falls back to the c1 icon, and so
        // does a null cssName, because containsKey(null) is false when no null key was put.
        // Example: c3 gives sx_nav_menu_02, while c9 gives sx_nav_menu_all.
        HashMap<String, Integer> navImgMap = getNavImgList();
        if (navImgMap.containsKey(cssName)) {
            resId = navImgMap.get(cssName);
        } else {
            resId = navImgMap.get("c1");
        }
        return resId;
    }



    /**
     * 返回导航图标列表
     */
    public static HashMap<String, Integer> getNavImgList() {
        // A new mutable map is returned each time, so a caller may change the result without
        // affecting later lookups.
        HashMap<String, Integer> navImgMap = new HashMap<String, Integer>();
        navImgMap.put("c1", R.drawable.sx_nav_menu_all);
        navImgMap.put("c2", R.drawable.sx_nav_menu_01);
        navImgMap.put("c3", R.drawable.sx_nav_menu_02);
        navImgMap.put("c4", R.drawable.sx_nav_menu_03);
        return navImgMap;
    }

    /**
     * 获取活动的显示状态
     *
     * @param status ACTIVITY_STATUS_ 前缀
     */
    public static String getActivityStatusStr(int status) {
        // Comparisons run in order and the first match wins; a status outside the ACTIVITY_STATUS_
        // values returns an empty string. REGISTER (100) and REGISTER_FINISHED (190) both show
        // 报名中.
        String statusStr = "";
        if (status == ACTIVITY_STATUS_DRAFT) {
            statusStr = "草稿";
        } else if (status == ACTIVITY_STATUS_REGISTER) {
            statusStr = "报名中";
        } else if (status == ACTIVITY_STATUS_REGISTER_FINISHED) {
            statusStr = "报名中";
        } else if (status == ACTIVITY_STATUS_DOING) {
            statusStr = "进行中";
        } else if (status == ACTIVITY_STATUS_FINISH) {
            statusStr = "已结束";
        } else if (status == ACTIVITY_STATUS_CLOSE_ING) {
            statusStr = "关闭中";
        } else if (status == ACTIVITY_STATUS_CLOSED) {
            statusStr = "已关闭";
        } else if (status == ACTIVITY_STATUS_CANCEL_ING) {
            statusStr = "取消中";
        } else if (status == ACTIVITY_STATUS_CANCELED) {
            statusStr = "已取消";
        }

        return statusStr;
    }



    /**
     * 获取活动的签到状态
     *
     * @param status ACTIVITY_TASK_STATUS 前缀
     */
    public static String getActivitySignStatusStr(int status) {
        // Matches ACTIVITY_TASK_STATUS_ codes: 0 (NOT_EDIT) gives 未填写, 40 gives 完成, and an
        // unmatched code such as 5 returns an empty string.
        String statusStr = "";
        if (status == ACTIVITY_TASK_STATUS_NOT_EDIT) {
            statusStr = "未填写";
        } else if (status == ACTIVITY_TASK_STATUS_DRAFT) {
            statusStr = "草稿";
        } else if (status == ACTIVITY_TASK_STATUS_CHECK_FAILURE) {
            statusStr = "未通过";
        } else if (status == ACTIVITY_TASK_STATUS_SUBMIT) {
            statusStr = "已提交";
        } else if (status == ACTIVITY_TASK_STATUS_REFUND) {
            statusStr = "退款中";
        } else if (status == ACTIVITY_TASK_STATUS_REFUNDED) {
            statusStr = "已退款";
        } else if (status == ACTIVITY_TASK_STATUS_UNFINISHED) {
            statusStr = "未完成";
        } else if (status == ACTIVITY_TASK_STATUS_COMPLETE) {
            statusStr = "完成";
        }

        return statusStr;
    }


    /**
     * 获取活动的签到时间段状态
     *
     * @param status ACTIVITY_SIGN_PHASE_STATUS_ 前缀
     */
    public static String getActivitySignPhaseStatusStr(int status) {
        // 0 gives 未开始 and 300 gives 关闭. Values between the defined phases, such as 150, return an
        // empty string.
        String statusStr = "";
        if (status == ACTIVITY_SIGN_PHASE_STATUS_START_NO) {
            statusStr = "未开始";
        } else if (status == ACTIVITY_SIGN_PHASE_STATUS_START) {
            statusStr = "已开始";
        } else if (status == ACTIVITY_SIGN_PHASE_STATUS_ALERT) {
            statusStr = "提前通知";
        } else if (status == ACTIVITY_SIGN_PHASE_STATUS_END) {
            statusStr = "关闭";
        } else if (status == ACTIVITY_SIGN_PHASE_STATUS_CANCEL) {
            statusStr = "取消中";
        } else if (status == ACTIVITY_SIGN_PHASE_STATUS_CANCELD) {
            statusStr = "已取消";
        }

        return statusStr;
    }

    /**
     * 获取微信支付的结果说明
     *
     * @param wxResCode
     */
    public static String getWXPayResMsg(int wxResCode) {
        // Maps the WeChat response code passed in: 0 means success and -1 to -6 each have a
        // message, with -4 and -6 sharing 认证失败. Any other code, for example -7 or 1, returns an
        // empty string.
        String resMsg = "";
        if (wxResCode == 0) {
            resMsg = "支付成功";
        } else if (wxResCode == -1) {
            resMsg = "支付失败";
        } else if (wxResCode == -2) {
            resMsg = "取消支付";
        } else if (wxResCode == -3) {
            resMsg = "发送失败";
        } else if (wxResCode == -4) {
            resMsg = "认证失败";
        } else if (wxResCode == -5) {
            resMsg = "不支持";
        } else if (wxResCode == -6) {
            resMsg = "认证失败";
        }
        return resMsg;
    }

    /**
     * 获取微信分享的结果说明
     *
     * @param wxResCode
     */
    public static String getWXShareResMsg(int wxResCode) {
        // Uses the same code table as getWXPayResMsg, but with share wording for 0, -1 and -2;
        // codes -3 to -6 keep the same text.
        String resMsg = "";
        if (wxResCode == 0) {
            resMsg = "分享成功";
        } else if (wxResCode == -1) {
            resMsg = "分享失败";
        } else if (wxResCode == -2) {
            resMsg = "取消分享";
        } else if (wxResCode == -3) {
            resMsg = "发送失败";
        } else if (wxResCode == -4) {
            resMsg = "认证失败";
        } else if (wxResCode == -5) {
            resMsg = "不支持";
        } else if (wxResCode == -6) {
            resMsg = "认证失败";
        }
        return resMsg;
    }

    /**
     * 获取微信登录的结果说明
     *
     * @param wxResCode
     */
    public static String getWXLoginResMsg(int wxResCode) {
        // The same table again with login wording for 0 to -2. A new code has to be added to each
        // of the three methods separately.
        String resMsg = "";
        if (wxResCode == 0) {
            resMsg = "登录成功";
        } else if (wxResCode == -1) {
            resMsg = "登录失败";
        } else if (wxResCode == -2) {
            resMsg = "取消登录";
        } else if (wxResCode == -3) {
            resMsg = "发送失败";
        } else if (wxResCode == -4) {
            resMsg = "认证失败";
        } else if (wxResCode == -5) {
            resMsg = "不支持";
        } else if (wxResCode == -6) {
            resMsg = "认证失败";
        }
        return resMsg;
    }


    /**
     * A process-wide list of custom notification payloads held as fastjson JSONObjects. It starts
     * empty, and every user of Constant sees the same instance.
     */
    public static List<JSONObject> CUSTOM_NOTIFICATION_LIST = new ArrayList<>();
}
