/*
 * Launch screen that shows guide pages on the first run for an app version name, and a fullscreen
 * splash on later runs. After the required permissions are requested, it starts the SDK loader and
 * the crash-log upload. A 2-second countdown then calls goNextUI. Its showUI callback goes on to
 * the app by itself only when the guide had already been seen; on a first run the user taps the
 * button on the last guide page. toApp chooses the main screen or the login screen by whether a
 * token is stored.
 */
package com.velbefen.product.newk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.common.cycleviewpager.CycleViewPager;
import com.velbefen.product.newk.base.common.listener.AppListener;
import com.velbefen.product.newk.base.common.loader.ExSDKLoader;
import com.velbefen.product.newk.base.common.loader.SDKLoaderManager;
import com.velbefen.product.newk.base.common.sqlite.util.ConfigDataUtil;
import com.velbefen.product.newk.base.ui.widgets.AdlCountDownTimerUtils;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.PermissionUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.base.utils.UploadCrashLogUtil;
import com.velbefen.product.newk.common.AppCallBack;
import com.velbefen.product.newk.user.ui.security.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    /**
     * Holds the most recent instance; it is set in onCreate and cleared when that one is destroyed.
     */
    public static SplashActivity instance;
    /**
     * Returns null before the first onCreate and after the current instance is destroyed.
     */
    public static SplashActivity getInstance() {
        return instance;
    }

    /**
     * Created in onCreate; showUI posts through it so that toApp runs on the thread that created
     * it.
     */
    private Handler handler = null;


    /**
     * Assigned only in loadGuidePage, so it stays null on later runs, where the guide is skipped.
     */
    private AdlTextView atvGoHome;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        handler = new Handler();


        //黑色字体
        AppUtils.setBarTextColor(this, true);


        View view = LayoutInflater.from(this).inflate(R.layout.activity_splash, null);
        setContentView(view);

        // The key is the app version name, and loadGuidePage stores "true" under that same key, so
        // the guide shows again after the version name changes.
        isStarted = ConfigDataUtil.getBooleanValue(AppUtils.getVersionName());
        if (!isStarted) {
            //非全屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            loadGuidePage();
        } else {
            // Later runs: fullscreen with the navigation bar hidden in sticky immersive mode, and
            // the guide container hidden.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //隐藏虚拟按键
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);

            findViewById(R.id.civ_splash).setVisibility(View.GONE);
        }


        // goOn runs only after the permission listener finishes, on both the first-run path and
        // the splash path.
        PermissionUtil.getPermissionSzxRequire(new PermissionUtil.OnGetPermissionFinishListener() {
            @Override
            public void onFinish() {

                goOn();
            }
        });
    }

    /**
     * Looked up in loadGuidePage, so it stays null when the guide is skipped.
     */
    private CycleViewPager cycleViewPager = null;


    private void loadGuidePage() {
        // The flag is written as soon as the guide is built, before the user reaches the last
        // page.
        ConfigDataUtil.addItem(AppUtils.getVersionName(), "true");
        findViewById(R.id.civ_splash).setVisibility(View.VISIBLE);

        // The fragment placed under the civ_splash id is cast to the pager.
        cycleViewPager = (CycleViewPager) getSupportFragmentManager()
                .findFragmentById(R.id.civ_splash);

        loadGuidePageImg();

        atvGoHome = (AdlTextView) findViewById(R.id.atv_go_home);

        //设置事件
        atvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toApp();
            }
        });
    }


    private void loadGuidePageImg() {
        try {
            // Four images and four labels are paired by index.
            final List<ImageView> views = new ArrayList<>();
            views.add(getImg(R.drawable.sx_guide_page_1));
            views.add(getImg(R.drawable.sx_guide_page_2));
            views.add(getImg(R.drawable.sx_guide_page_3));
            views.add(getImg(R.drawable.sx_guide_page_4));

            List<String> dataList = new ArrayList<>();
            dataList.add("1");
            dataList.add("2");
            dataList.add("3");
            dataList.add("4");

            cycleViewPager.setPoint(R.drawable.bg_radius7_w14_h14_c8c8c8, R.drawable.bg_radius7_w14_h14_ffc500);
            cycleViewPager.setCycle(false);
            cycleViewPager.setData(views, dataList, new CycleViewPager.ImageCycleViewListener() {
                @Override
                public void onImageClick(String imgPath, int position, View imageView) {

                }

                @Override
                public void onImageSelectChange(int position) {
                    // With four views, positions 0 to 2 hide the button and position 3 shows it,
                    // so the app is entered only from the last page.
                    if (position < views.size() - 1) {
                        atvGoHome.setVisibility(View.GONE);
                    } else {
                        atvGoHome.setVisibility(View.VISIBLE);
                    }
                }
            });
            cycleViewPager.setWheel(true);
            cycleViewPager.setCycle(false);
            cycleViewPager.setTime(3000);
            cycleViewPager.setIndicatorCenter(getResources().getDimensionPixelSize(R.dimen.space_px_dp_42));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ImageView getImg(int drawableId) {
        // Inflates the banner layout with no parent, using the application context, and sets the
        // given drawable.
        ImageView imageView = (ImageView) LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.view_banner, null);
        imageView.setImageResource(drawableId);
        return imageView;
    }


    /**
     * Read from the config in onCreate and checked later in showUI to decide whether to leave the
     * splash automatically.
     */
    private boolean isStarted = false;


    /**
     * Starts SDK loading first, then uploads any crash logs still waiting to be sent.
     */
    private void goOn() {
        //SDK加载
        loadSDK();

        //上传未上传的日志
        UploadCrashLogUtil.uploadCrashLog();

    }


    /*********************
     * SDK加载
     ********************/
    private void loadSDK() {

        // showUI posts to the handler and only calls toApp when isStarted is true; on a first run
        // it does nothing and waits for the button.
        SDKLoaderManager loadSDKManager = new SDKLoaderManager(new SDKLoaderManager.NextActivityUI() {
            @Override
            public void showUI() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //是否启动过
                        if (isStarted) {
                            toApp();
                        }
                    }
                });
            }
        });
        // The single loader reports success at once.
        loadSDKManager.addLoader(new ExSDKLoader() {
            @Override
            public boolean load() {
                return true;
            }
        }).start();

        //定时
        timeDown(loadSDKManager);
    }


    /**
     * Only delegates to toNext.
     */
    private void timeDown(SDKLoaderManager loadSDKManager) {
        toNext(loadSDKManager);
    }

    private void toNext(final SDKLoaderManager loadSDKManager) {

        // 2000 ms in total with 1000 ms ticks; goNextUI is called from the finish callback.
        AdlCountDownTimerUtils c = new AdlCountDownTimerUtils(2000L, 1000L,
                new AdlCountDownTimerUtils.OnToggleFinishListener() {
                    @Override
                    public void onDoCallBack() {
                        loadSDKManager.goNextUI();
                    }
                });
        c.start();
    }

    private void toApp() {
        // The login-down listener is installed before any navigation.
        AppListener.onLoginDownListener = AppCallBack.getOnLoginDownListener();
        // A non-blank token goes to the main screen and anything else goes to login. This activity
        // is not finished here.
        String uuid = ACacheUtils.getToken();
        if (StringUtils.isNotBlank(uuid)) {
            AppCallBack.toMain();
        } else {
            LoginActivity.startLogin(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SplashActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SplashActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the field only if it still points to this object, so destroying an older instance
        // does not wipe the reference to a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
