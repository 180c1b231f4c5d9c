/*
 * Sets up global app state at startup. onCreate copies the version and server URLs (read via
 * getMetaData) into BaseConstant, then configures analytics and share platforms, the login-screen
 * hook, the WeChat API, the IM SDK, the crash handler and the rich-text cache, in that order. The
 * IM SDK is initialized in every process. The UI kit, message filter, notification toggle, locale
 * receiver and online-state manager are set up only when isAppMainProcess reports the main
 * process. getOptions merges a fresh status-bar notification config with any cached one, and
 * getResources forces the default font scale.
 */
package com.velbefen.product.newk.common;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.CrashHandler;
import com.velbefen.product.newk.base.common.AppBaseContext;
import com.velbefen.product.newk.base.common.listener.AppListener;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.im.base.util.IMCacheUtils;
import com.velbefen.product.newk.im.contact.ContactHelper;
import com.velbefen.product.newk.im.contact.core.query.PinYin;
import com.velbefen.product.newk.im.custom.DefaultUserInfoProvider;
import com.velbefen.product.newk.im.event.AdlOnlineStateContentProvider;
import com.velbefen.product.newk.im.event.OnlineStateEventManager;
import com.velbefen.product.newk.im.session.SessionHelper;
import com.velbefen.product.newk.im.session.location.NimLocationProvider;
import com.velbefen.product.newk.im.uinfo.NimUIKit;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.user.ui.security.LoginActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.zzhoujay.richtext.RichText;

import java.util.Map;

public class SoulChatApplication extends AppBaseContext {
    private static String TAG = SoulChatApplication.class.getName();
    /**
     * Set in onCreate, so getApplication returns null before then. In that case getAppNameByPID
     * throws on the null context, and isAppMainProcess catches it and reports true.
     */
    private static SoulChatApplication myApplication = null;

    /**
     * 应用语言变更广播
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                // Refreshes the IM notification strings so they follow the new system language.
                updateLocale();
            }
        }
    };

    /**
     * Installed through getOptions. Both hooks return null for every nick and message.
     */
    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {

        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null;
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null;
        }
    };

    public SoulChatApplication() {
        // The framework creates the Application, and this stores the instance in the inherited
        // static field app that getAppContext reads.
        this.app = this;
    }

    /**
     * Returns the stored instance. Only when app is null does it construct a new
     * SoulChatApplication, and that instance has not gone through onCreate.
     */
    public static synchronized AppBaseContext getAppContext() {
        if (null == app) {
            app = new SoulChatApplication();
        }

        return (SoulChatApplication) app;
    }

    public static SoulChatApplication getApplication() {
        return myApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        // Version and server URLs are read once here into BaseConstant static fields for the rest
        // of the app.
        BaseConstant.VERSION = AppUtils.getVersionName();
        BaseConstant.APP_VERSION_CODE = AppUtils.getVersionCode();
        BaseConstant.SERVER_URL = getMetaData(this, "SERVER_URL");
        BaseConstant.FILE_PULOAD_SERVER_URL = getMetaData(this, "FILE_PULOAD_SERVER_URL");
        BaseConstant.SHARE_SERVER_URL = getMetaData(this, "SHARE_SERVER_URL");

        initUMeng();
        initAppListener();
        registerThreePush();
        registToWX();

        initIM();

        initCrashHandler();
        RichText.initCacheDir(this);
    }

    private void registToWX() {
        // Failures are logged and swallowed. If createWXAPI throws, AppUtils.wxApi keeps its
        // previous value; if only registerApp throws, wxApi is already set.
        try {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            AppUtils.wxApi = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, false);
            // 将应用的appId注册到微信
            AppUtils.wxApi.registerApp(Constant.WX_APP_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(TAG, "registToWX: ", ex);
        }
    }

    private void initAppListener() {
        // Tells the base layer which activity to open when a login screen is needed.
        AppListener.loginClass = LoginActivity.class;
    }

    /**
     * 初始化友盟SDK
     */
    private void initUMeng() {
        UMConfigure.init(this, "", "", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(true);
        // (选用)页面手动埋点模式
        MobclickAgent.openActivityDurationTrack(false);

        // Keys and secrets for the share platforms come from Constant, and the Weibo call also
        // sets the callback URL.
        PlatformConfig.setWeixin(Constant.WX_APP_ID, Constant.WX_SECRET);
        PlatformConfig.setQQZone(Constant.QQ_APP_ID, Constant.QQ_APP_KEY);
        PlatformConfig.setSinaWeibo(Constant.SINA_APP_KEY, Constant.SINA_APP_SECRET, "https://sns.whalecloud.com/sina2/callback");
        //设置场景
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void initIM() {
        try {
            // getLoginInfo can return null when no credentials are cached, and init is still
            // called with that. Exceptions from init are logged rather than rethrown, so startup
            // continues.
            NIMClient.init(this, getLoginInfo(), getOptions());
        } catch (Exception ex) {
            ex.getStackTrace();
            LogUtil.e(TAG, "onCreate: ", ex);
        }
        // 以下逻辑只在主进程初始化时执行
        if (isAppMainProcess()) {
            PinYin.init(this);
            PinYin.validate();
            initUIKit();//初始化im
            registerIMMessageFilter();//过滤群头像变更消息
            // The notification switch is restored from the cached toggle on every start.
            NIMClient.toggleNotification(IMCacheUtils.getNotificationToggle());//开启通知开关
            // Passing true also applies the current locale's strings immediately, before any
            // locale-change broadcast arrives.
            registerLocaleReceiver(true);
            OnlineStateEventManager.init();//初始化订阅多端登录成功的监听回调
        }
    }

    private void initCrashHandler() {
        // getAppContext() returns this instance here, because the constructor already stored it in
        // app.
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getAppContext());
        LogUtil.d("SDKLoader", "CrashHandlerSDK初始化成功");
    }

    /**
     * 监听系统语言设置变更广播
     *
     * @param register
     */
    private void registerLocaleReceiver(boolean register) {
        if (register) {
            // Strings are updated before registering, so notifications are localized even if the
            // locale never changes while the app runs.
            updateLocale();
            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            registerReceiver(localeReceiver, filter);
        } else {
            unregisterReceiver(localeReceiver);
        }
    }

    // 当系统语言变更时，更新云信SDK字符串
    private void updateLocale() {
        // Each status-bar text is re-read from resources, which resolve against the current
        // locale, and the whole set is pushed to the SDK at once.
        NimStrings strings = new NimStrings();
        strings.status_bar_multi_messages_incoming = getString(com.velbefen.product.newk.R.string.nim_status_bar_multi_messages_incoming);
        strings.status_bar_image_message = getString(com.velbefen.product.newk.R.string.nim_status_bar_image_message);
        strings.status_bar_audio_message = getString(com.velbefen.product.newk.R.string.nim_status_bar_audio_message);
        strings.status_bar_custom_message = getString(com.velbefen.product.newk.R.string.nim_status_bar_custom_message);
        strings.status_bar_file_message = getString(com.velbefen.product.newk.R.string.nim_status_bar_file_message);
        strings.status_bar_location_message = getString(com.velbefen.product.newk.R.string.nim_status_bar_location_message);
        strings.status_bar_notification_message = getString(com.velbefen.product.newk.R.string.nim_status_bar_notification_message);
        strings.status_bar_ticker_text = getString(com.velbefen.product.newk.R.string.nim_status_bar_ticker_text);
        strings.status_bar_unsupported_message = getString(com.velbefen.product.newk.R.string.nim_status_bar_unsupported_message);
        strings.status_bar_video_message = getString(com.velbefen.product.newk.R.string.nim_status_bar_video_message);
        strings.status_bar_hidden_message_content = getString(com.velbefen.product.newk.R.string.nim_status_bar_hidden_msg_content);
        NIMClient.updateStrings(strings);
    }

    /**
     * 初始化IM组件
     */
    private void initUIKit() {
        // 初始化
        NimUIKit.init(this);
        // IM 会话窗口的定制初始化。
        NimUIKit.setLocationProvider(new NimLocationProvider());
        SessionHelper.init();
        // 通讯录列表定制初始化
        ContactHelper.init();
        NimUIKit.setOnlineStateContentProvider(new AdlOnlineStateContentProvider());
    }

    /**
     * 拦截服务器推送过来的消息，忽略群头像变更的通知消息
     */
    private void registerIMMessageFilter() {
        NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // For example, an UpdateTeamAttachment whose updated fields are NAME and ICON
                // returns true and the message is ignored. One with only NAME falls through to
                // false and is kept, as are messages with no attachment or another attachment
                // type.
                if (message.getAttachment() != null) {
                    if (message.getAttachment() instanceof UpdateTeamAttachment) {
                        UpdateTeamAttachment attachment = (UpdateTeamAttachment) message.getAttachment();
                        for (Map.Entry<TeamFieldEnum, Object> field : attachment.getUpdatedFields().entrySet()) {
                            if (field.getKey() == TeamFieldEnum.ICON) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    private void registerThreePush() {
    }

    // 获取云信sdk所需的用户信息
    private LoginInfo getLoginInfo() {
        // Stays null unless both values are non-empty: an account with an empty token gives null.
        // An exception from the cache also leaves it null.
        LoginInfo loginInfo = null;
        try {
            String account = ACacheUtils.getUserAccount();
            String token = ACacheUtils.getUserToken();

            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
                loginInfo = new LoginInfo(account, token);
            }

        } catch (Exception e) {
        }

        return loginInfo;
    }

    private SDKOptions getOptions() {
        // Options are filled in order: notification config, storage root, attachment preloading,
        // user info provider, notifier customization, read receipts and finally the app key.
        SDKOptions options = new SDKOptions();
        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。
        initStatusBarNotificationConfig(options);

        // 配置保存图片，文件，log等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        // SDK data goes under external storage, in a folder named after the package with a nim
        // subfolder.
        options.sdkStorageRootPath = sdkPath;

        options.databaseEncryptKey = "NETEASE";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 用户信息提供者
        options.userInfoProvider = new DefaultUserInfoProvider(this);

        // 定制通知栏提醒文案（可选，如果不定制将采用SDK默认文案）
        options.messageNotifierCustomization = messageNotifierCustomization;

        // 消息是否需要已读回执，true以后才会有已读未读。
        options.sessionReadAck = true;

        // 配置云信 appKey
        configServerAddress(options);
        return options;
    }

    /**
     * 配置云信 appKey
     */
    private void configServerAddress(SDKOptions options) {
        options.appKey = Constant.IM_APP_KEY;
    }

    /**
     * Merge rule: if a cached config exists, it keeps its other fields and takes only entrance,
     * folded flag and color from the fresh config. Otherwise the fresh config is used as is. The
     * result is saved and set on options; on any exception it is logged and the config is not set.
     */
    private void initStatusBarNotificationConfig(SDKOptions options) {
        try {
            // 读取持久配置
            StatusBarNotificationConfig config = loadStatusBarNotificationConfig();
            StatusBarNotificationConfig mConfig = IMCacheUtils.getNotificationConfig();
            if (mConfig == null) {
                mConfig = config;
            } else {
                mConfig.notificationEntrance = config.notificationEntrance;
                mConfig.notificationFolded = config.notificationFolded;
                mConfig.notificationColor = config.notificationColor;
            }
            IMCacheUtils.saveNotificationConfig(mConfig);
            options.statusBarNotificationConfig = mConfig;
        } catch (Exception e) {
            LogUtil.e(TAG, "initStatusBarNotificationConfig: ", e);
        }
    }

    private StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // Defaults are a MainActivity entrance, the logo icon, a color resource, a raw sound in
        // this package and a green LED blinking 1000 ms on and 1500 ms off. notificationFolded is
        // left at its default, and the config is also stored via setNotificationConfig before
        // returning.
        config.notificationEntrance = MainActivity.class; // 点击通知栏后点转跳到的目标界面
        config.notificationSmallIconId = R.mipmap.logo;
        config.notificationColor = getResources().getColor(R.color.color3A9EFB);
        config.notificationSound = "android.resource://" + "com.velbefen.product.newk" + "/raw/msg";
        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        IMCacheUtils.setNotificationConfig(config);
        return config;
    }

    /**
     * 判断当前进程是否为应用主进程
     */
    public static boolean isAppMainProcess() {
        // Defaults to true, so a blank process name or any exception counts as the main process. A
        // name equal to BaseConstant.PROCESS_NAME, ignoring case, gives true; any other non-blank
        // name gives false.
        boolean isTrue = true;
        try {
            int pid = android.os.Process.myPid();
            String processName = getAppNameByPID(getApplication(), pid);
            if (!StringUtils.isBlank(processName)
                    && !BaseConstant.PROCESS_NAME.equalsIgnoreCase(processName)) {
                isTrue = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Scans running processes for the given pid and returns its name. If none matches it
        // returns an empty string, which isAppMainProcess treats as the main process.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid)
                return processInfo.processName;
        }
        return "";
    }

    public WindowManager.LayoutParams getMywmParams() {
        return new WindowManager.LayoutParams();
    }

    /**
     * 解决修改字体大小之后APP布局问题
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // The call runs the override below, which resets a non-default font scale before the
            // superclass handles the change.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // For example, with a system font scale of 1.3 a default configuration, whose fontScale is
        // 1, is applied so text renders at the standard size. At exactly 1 nothing is updated.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return super.getResources();
    }
}
