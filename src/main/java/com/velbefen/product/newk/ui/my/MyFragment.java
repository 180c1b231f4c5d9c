/*
 * Builds the personal-centre tab. It shows the user's avatar, name, points and follow and class
 * counts, and it routes taps on its entries to other screens. Views are bound and listeners
 * attached once in onActivityCreated. onResume calls initData every time the tab comes back, so
 * cached values are drawn first and two network responses then replace them. Every view update
 * goes through a Handler created on the main thread. myOrg, read from the local organization
 * cache, decides whether the activity and organization entries open the creation screen or the
 * manager screens.
 */
package com.velbefen.product.newk.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.popup.QrcodePopupWindow;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.common.sqlite.util.OrgDataUtil;
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.model.UserData;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.activity.ActivityManagerActivity;
import com.velbefen.product.newk.ui.activity.MyActivityListActivity;
import com.velbefen.product.newk.ui.book.BookBuyListActivity;
import com.velbefen.product.newk.ui.book.BookSelfListActivity;
import com.velbefen.product.newk.ui.organization.MyFansListActivity;
import com.velbefen.product.newk.ui.organization.OrganizationCreateActivity;
import com.velbefen.product.newk.ui.organization.OrganizationManagerActivity;
import com.velbefen.product.newk.user.common.sqlite.util.UserDataUtil;
import com.velbefen.product.newk.user.model.UserInfo;
import com.velbefen.product.newk.user.ui.UserEditActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Response;

public class MyFragment extends Fragment {

    private static String TAG = MyFragment.class.getName();
    private View root;
    /**
     * Shared instance handed out by getInstance; nothing in this class ever clears it once it is
     * created.
     */
    private static MyFragment instance = null;
    private Activity context;
    /**
     * Created in onActivityCreated on the main thread; all display updates, including those
     * started from network callbacks, are posted through it so they run on that thread.
     */
    private Handler handler = null;

    private ApiService apiService = null;

    private CheckBox cbNightMode;           //是否启用夜间模式
    private AdlTextView atvAccountEdit;     //编辑账户资料
    private AdlTextView atvApplyCertification;     //申请认证

    private ImageView ivMyHeader;           //我的头像
    private AdlTextView atvMyName;          //我的昵称
    private AdlTextView atvMyIntegral;      //我的积分
    private AdlTextView atvIntegralMall;    //积分商城

    private ImageView ivMyQrCode;           //我的二维码

    private LinearLayout llFocusQuantityCount;      //我的关注入口
    private AdlTextView atvMyFocusQuantity;      //我的关注数量
    private LinearLayout llFansCount;               //我的粉丝入口
    private AdlTextView atvMyFans;               //我的粉丝数量
    private LinearLayout llJoinClassCount;          //我加入的班级入口
    private AdlTextView atvMyJoinClass;          //我加入班级数量

    private AdlTextView atvActivityManager;          //活动管理
    private AdlTextView atvOrgManager;          //机构管理
    private AdlTextView atvAccountBalance;      //账户余额

    private AdlTextView atvJoinActivity;         //参与活动
    private AdlTextView atvDraft;                //草稿箱

    private AdlTextView atvElectronicBookcase;  // 我的电子书架
    private AdlTextView atvBookBuyRecord;       // 电子书购买记录

    private AdlTextView atvInviteCode;

    private AdlTextView atvSetting;
    private AdlTextView atvFeedback;

    /**
     * Null until the runnable posted by initUserBaseInfo has run; the QR tap is ignored while it
     * is null.
     */
    private UserInfo userInfo = null;
    /**
     * Cached organization of the user; a null value or an id of 0 sends the activity and
     * organization entries to the creation screen.
     */
    private Organization myOrg = null;

    /**
     * Builds the API proxy from the shared Retrofit instance during construction, so it exists
     * before any lifecycle method reaches initData.
     */
    public MyFragment(){
        this.apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MyFragment getInstance(){
        if(MyFragment.instance == null){
            MyFragment.instance = new MyFragment();
        }
        return MyFragment.instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        root = inflater.inflate(R.layout.fragment_my, container, false);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These must run before onResume calls initData, because the posted runnables need the
        // handler and the bound views; onActivityCreated comes before onResume in the fragment
        // lifecycle.
        this.handler = new Handler();
        this.context = this.getActivity();
        this.initView();
        this.initViewEvent();
    }

    /**
     * Stores each view from the inflated root; initViewEvent and every posted update read these
     * fields, so this must run first.
     */
    private void initView(){
        cbNightMode = (CheckBox)root.findViewById(R.id.cb_night_mode);
        atvAccountEdit = (AdlTextView)root.findViewById(R.id.atv_account_edit);
        atvApplyCertification = (AdlTextView)root.findViewById(R.id.atv_apply_certification);

        ivMyHeader = (ImageView)root.findViewById(R.id.iv_my_header);
        atvMyName = (AdlTextView)root.findViewById(R.id.atv_my_name);
        atvMyIntegral = (AdlTextView)root.findViewById(R.id.atv_my_integral);
        atvIntegralMall = (AdlTextView)root.findViewById(R.id.atv_integral_mall);

        ivMyQrCode = (ImageView)root.findViewById(R.id.iv_my_qr_code);

        llFocusQuantityCount = (LinearLayout)root.findViewById(R.id.ll_focus_quantity_count);
        atvMyFocusQuantity = (AdlTextView)root.findViewById(R.id.atv_my_focus_quantity);
        llFansCount = (LinearLayout)root.findViewById(R.id.ll_fans_count);
        atvMyFans = (AdlTextView)root.findViewById(R.id.atv_my_fans);
        llJoinClassCount = (LinearLayout)root.findViewById(R.id.ll_join_class_count);
        atvMyJoinClass = (AdlTextView)root.findViewById(R.id.atv_my_join_class);

        atvActivityManager = (AdlTextView)root.findViewById(R.id.atv_activity_manager);
        atvOrgManager = (AdlTextView)root.findViewById(R.id.atv_org_manager);
        atvAccountBalance = (AdlTextView)root.findViewById(R.id.atv_account_balance);
        atvJoinActivity = (AdlTextView)root.findViewById(R.id.atv_jon_activity);
        atvDraft = (AdlTextView)root.findViewById(R.id.atv_draft);

        atvElectronicBookcase = (AdlTextView)root.findViewById(R.id.atv_electronic_bookcase);
        atvBookBuyRecord = (AdlTextView)root.findViewById(R.id.atv_book_buy_record);
        atvInviteCode = (AdlTextView)root.findViewById(R.id.atv_invite_code);

        atvSetting = (AdlTextView)root.findViewById(R.id.atv_setting);
        atvFeedback = (AdlTextView)root.findViewById(R.id.atv_feedback);
    }

    /**
     * Draws the cached user and organization data at once, then requests the organization and the
     * statistics from the server. Both requests share one default parameter map, and their
     * callbacks act only on response code 0, which leaves the cached display in place otherwise.
     */
    private void initData(){
        // 初始化用户基础信息
        this.initUserBaseInfo();

        HashMap<String, Object> params = AppTools.getDefaultParams();

        this.initMyOrg();
        // 获取用户隶属的机构信息
        this.apiService.getMyOrg(params).enqueue(new AdlCallback<BaseCallModel<Organization>>(MainActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Organization>> response) {
                // Only code 0 counts as success. The data is then saved to the local cache and
                // read back through initMyOrg, so myOrg always comes from the cache rather than
                // straight from the response.
                if(response.body().code == 0){
                    // 保存本地化缓存
                    OrgDataUtil.saveOrUpdateMyOrg(response.body().data);
                    // 初始化view
                    initMyOrg();
                }
            }
        });

        // 获取用户统计信息
        this.apiService.getUserData(params).enqueue(new AdlCallback<BaseCallModel<UserData>>(MainActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<UserData>> response) {
                // On code 0 the statistics overwrite the points text and the counters; any other
                // code leaves the previous values on screen.
                if(response.body().code == 0){
                    // 初始化view
                    initUserData(response.body().data);
                }
            }
        });
    }

    /**
     * Draws the stored avatar and name on the main thread and resets the points text to zero.
     * Because this runs on every resume, the points show zero until the getUserData response
     * reaches initUserData.
     */
    private void initUserBaseInfo(){
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // userInfo is assigned inside the posted runnable, so it stays null after
                // initUserBaseInfo returns until the main looper runs this code.
                userInfo = UserDataUtil.getUserInfo();

                //设置头像
                Glide.with(AppUtils.getContext()).load(userInfo.getHeaderImgUrl())
                        .transform(new GlideCircleTransform(AppUtils.getContext()))
                        .error(R.drawable.sx_default_user_header_circular)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivMyHeader);
                //设置我的昵称
                atvMyName.setText(userInfo.getName());

                //设置我的积分
                atvMyIntegral.setText("积分 0");
            }
        });
    }

    /**
     * Reloads myOrg from the local organization cache on the main thread. initData calls it once
     * for the cached value, and the getMyOrg callback calls it again after saving a new one.
     */
    private void initMyOrg(){
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                myOrg = OrgDataUtil.getMyOrg();

                // 判断是否已经认证
                if(myOrg.getId() > 0){

                }
            }
        });
    }

    /**
     * Fills the points and counters from the statistics response. The fans counter is written as
     * 0, not taken from userData. The counts are turned into text with Integer.toString, so a
     * follow count of 12 shows as "12".
     */
    private void initUserData(final UserData userData){
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                //设置我的积分
                atvMyIntegral.setText("积分 " + userData.getIntegralValue());

                //设置我的关注数量
                atvMyFocusQuantity.setText(Integer.toString(userData.getFollowNum()));

                //设置我的粉丝数量
                atvMyFans.setText(Integer.toString(0));

                //设置我加入班级的数量
                atvMyJoinClass.setText(Integer.toString(userData.getClassNum()));
            }
        });
    }

    /**
     * Attaches one listener per entry. Most entries start a screen with MainActivity.getInstance()
     * as the context, and several only show a toast.
     */
    private void initViewEvent(){
        //选择是否启用夜间模式
        cbNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox only reports the chosen mode in a toast; no theme is changed in
                // this class.
                if(isChecked){
                    Toast.makeText(AppUtils.getContext(), "切换为夜间模式", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(AppUtils.getContext(), "切换为白天模式", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //编辑账户资料
        atvAccountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserEditActivity.start(MainActivity.getInstance());
            }
        });

        //申请认证
        atvApplyCertification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrganizationCreateActivity.startActivity(MainActivity.getInstance());
            }
        });

        //查看我的积分
        atvMyIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AppUtils.getContext(), "查看我的积分明细", Toast.LENGTH_SHORT).show();
            }
        });

        //进入积分商城
        atvIntegralMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AppUtils.getContext(), "积分商城", Toast.LENGTH_SHORT).show();
            }
        });

        //点击二维码
        ivMyQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IS_SHOW_QR_CODE is a global flag set before the popup opens, so further taps do
                // nothing while it is true, and this class never clears it. The null check covers
                // a tap that comes before initUserBaseInfo's runnable has run.
                if(!BaseConstant.IS_SHOW_QR_CODE && userInfo != null) {
                    BaseConstant.IS_SHOW_QR_CODE = true;

                    MainActivity.getInstance().showLoading("二维码生成中");

                    // The payload is the user-type constant, a semicolon and the cached user id,
                    // so for user id 42 it ends in ";42".
                    String qrData = BaseConstant.QR_DATA_TYPE_USER + ";" + ACacheUtils.getUserId();

                    // The popup gets the avatar URL and the default round header drawable as its
                    // fallback centre image.
                    QrcodePopupWindow.getInstance(MainActivity.getInstance()).showQRCode(qrData, userInfo.getHeaderImgUrl(), R.drawable.sx_default_user_header_circular, "");
                }
            }
        });

        llFocusQuantityCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFollowListActivity.startActivity(MainActivity.getInstance());
            }
        });

        llFansCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFansListActivity.startActivity(MainActivity.getInstance());
            }
        });

        llJoinClassCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AppUtils.getContext(), "已加入班级列表", Toast.LENGTH_SHORT).show();
            }
        });

        // Both management entries need an organization; with no cached organization, or an id of
        // 0, they open the creation screen instead.
        atvActivityManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myOrg == null || myOrg.getId() == 0) {
                    OrganizationCreateActivity.startActivity(MainActivity.getInstance());
                }else{
                    ActivityManagerActivity.startActivity(MainActivity.getInstance());
                }
            }
        });

        atvOrgManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myOrg == null || myOrg.getId() == 0) {
                    OrganizationCreateActivity.startActivity(MainActivity.getInstance());
                }else{
                    OrganizationManagerActivity.startActivity(MainActivity.getInstance());
                }
            }
        });

        atvAccountBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BalanceActivity.startActivity(MainActivity.getInstance());
            }
        });

        atvJoinActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActivityListActivity.startActivity(MainActivity.getInstance());
            }
        });

        atvDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AppUtils.getContext(), "草稿箱", Toast.LENGTH_SHORT).show();
            }
        });

        atvElectronicBookcase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookSelfListActivity.startActivity(MainActivity.getInstance());
            }
        });

        atvBookBuyRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookBuyListActivity.startActivity(MainActivity.getInstance());
            }
        });

        atvInviteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInvitationCodeActivity.startActivity(MainActivity.getInstance());
            }
        });

        atvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.startActivity(MainActivity.getInstance());
            }
        });

        atvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.startActivity(MainActivity.getInstance());
            }
        });
    }

    /**
     * Only forwards to the superclass; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Starts the analytics page timer and sets a transparent status bar with the text-colour flag.
     * It then reloads all data, so values changed on other screens show up when the tab returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MyFragment.class.getSimpleName());
        // 修改状态栏为透明色
        AppUtils.immersionTransparent(MainActivity.getInstance(), false);
        // 修改状态栏字体颜色
        AppUtils.setBarTextColor(MainActivity.getInstance(), true);
        this.initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume; the start and end calls stay paired so the
        // page time is recorded.
        MobclickAgent.onPageEnd(MyFragment.class.getSimpleName());
    }
}
