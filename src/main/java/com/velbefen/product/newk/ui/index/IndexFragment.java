/*
 * Runs the home screen. It inflates the layout, then fills the top advert carousel and the nav
 * menu from locally stored lists, and fills them again after the server returns fresh lists. It
 * also loads a row of recommended organizations and, on a background thread, waits for a location
 * before asking for nearby activities to show in a gallery. onActivityCreated fixes the order:
 * look up the views, start the data loads, then attach listeners, because both the loaders and the
 * listeners use fields set by initView. The polling thread sends its results through a Handler
 * created on the main thread. Scrolling swaps a compact top bar in and out, and every onResume
 * reloads the user's current activity.
 */
package com.velbefen.product.newk.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.cycleviewpager.CycleViewPager;
import com.velbefen.product.newk.base.common.glide.GlideRoundTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.WebActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlScrollView;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.ScreenUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.common.gallery.GalleryAdapter;
import com.velbefen.product.newk.common.gallery.GalleryView;
import com.velbefen.product.newk.common.sqlite.util.AdvertImgDataUtil;
import com.velbefen.product.newk.common.sqlite.util.ContentTypeDataUtil;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.model.AdvertImg;
import com.velbefen.product.newk.model.ContentType;
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.ScanCode.ScanActivity;
import com.velbefen.product.newk.ui.activity.MyActivityListActivity;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;
import com.velbefen.product.newk.ui.widgets.AdlMyActivityIndex;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 首页
 */

public class IndexFragment extends Fragment{

    /**
     * Log tag used by the nearby-loading and my-activity failure paths.
     */
    private static String TAG = IndexFragment.class.getName();
    private View root;
    /**
     * Shared instance handed out by getInstance; built on the first call and reused after that.
     */
    private static IndexFragment instance = null;

    /**
     * Created in onActivityCreated on the main thread. The polling thread posts its view updates
     * through it, so it must exist before getGPSLocation runs.
     */
    private Handler handler = null;

    //api服务
    private ApiService apiService = null;

    private Activity context;

    private CycleViewPager cycleViewPager = null;

    //nav菜单
    private LinearLayout llNavMenu = null;

    //荐读团列表
    private LinearLayout llReaderLeaderList = null;


    //查看所有荐读团
    private AdlTextView atvViewAllReaderLeader;

    //我的阅读活动
    private RelativeLayout rlMyActivity;

    //我的阅读活动,查看更多
    private ImageView btnActivityMore;

    private AdlMyActivityIndex myActivityItem;

    //附近书友会
    private GalleryView galleryView = null;

    //附近书友团，查看更多
    private ImageView ivNearBookClubMore;

    /**
     * Loading indicator for the nearby section. It is shown when each location attempt starts and
     * hidden when the gallery or the failure text takes its place.
     */
    private ImageView ivNearBookClubLoading;

    //附近书友会加载失败，显示文字
    private AdlTextView atvNearBookClubLoadFail;

    //顶部搜索图标
    private ImageView ivSearch;

    //顶部扫一扫图标
    private ImageView ivScan;

    //整体滚动视图
    private AdlScrollView asvIndex;

    //滚动后显示的顶部操作按钮
    private LinearLayout llTopOpt;
    /**
     * Copies of the search and scan buttons inside the bar that appears after scrolling. They are
     * wired to the same toSearch and toScan as the header icons.
     */
    private ImageView ivTopSearch;
    private ImageView ivTopScan;

    /**
     * The API service is built here, so it is ready before any lifecycle callback sends a request.
     */
    public IndexFragment() {
        super();
        apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    /**
     * Every call after the first returns the same fragment object, with whatever views and state
     * it already holds.
     */
    public static IndexFragment getInstance() {
        if (instance == null) {
            instance = new IndexFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        root = inflater.inflate(R.layout.fragment_index, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A no-argument Handler binds to the looper of the calling thread. This callback runs on
        // the main thread, so posted runnables update views there.
        handler = new Handler();
        context = getActivity();
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        // The carousel is a child fragment rather than a plain view, so it is looked up through
        // the child fragment manager.
        cycleViewPager = (CycleViewPager)getChildFragmentManager().findFragmentById(R.id.civ_index_top_advert);
        llNavMenu = (LinearLayout) root.findViewById(R.id.ll_nav_menu);
        llReaderLeaderList = (LinearLayout) root.findViewById(R.id.reader_leader_list);
        atvViewAllReaderLeader = (AdlTextView) root.findViewById(R.id.atv_view_all_reader_leader);
        rlMyActivity = (RelativeLayout) root.findViewById(R.id.rl_my_activity);
        btnActivityMore = (ImageView) root.findViewById(R.id.iv_activity_more);
        myActivityItem = (AdlMyActivityIndex) root.findViewById(R.id.my_activity_index);
        // Gives the custom activity item the host activity and this fragment's API service.
        myActivityItem.setBaseActivity(MainActivity.getInstance(), apiService);
        galleryView = (GalleryView) root.findViewById(R.id.gv_near_book_club);
        ivNearBookClubMore = (ImageView) root.findViewById(R.id.iv_near_book_club_more);
        ivNearBookClubLoading = (ImageView) root.findViewById(R.id.iv_near_book_club_loading);
        atvNearBookClubLoadFail = (AdlTextView) root.findViewById(R.id.atv_near_book_club_load_fail);
        ivSearch = (ImageView) root.findViewById(R.id.iv_search);
        ivScan = (ImageView) root.findViewById(R.id.iv_scan);
        asvIndex = (AdlScrollView) root.findViewById(R.id.asv_index);
        llTopOpt = (LinearLayout) root.findViewById(R.id.ll_top_opt);
        ivTopSearch = (ImageView) root.findViewById(R.id.iv_top_search);
        ivTopScan = (ImageView) root.findViewById(R.id.iv_top_scan);
    }

    /**
     * Each cached list is drawn straight away, then refreshed from the server. On success the list
     * is saved and drawn again. If saving throws, the redraw still runs with whatever the store
     * then holds. A retry calls this whole method again, repeating all four loads.
     */
    private void initData() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        loadAdvertImg();
        apiService.indexTopAdvertList(params).enqueue(new AdlCallback<BaseCallModel<List<AdvertImg>>>(MainActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<AdvertImg>>> response) {
                // Only code 0 counts as success. Any other code leaves the carousel built from the
                // cache.
                if (response.body().code == 0) {
                    try {
                        AdvertImgDataUtil.saveList(response.body().data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loadAdvertImg();
                }
            }
        });
        loadNavMenu();
        apiService.getContentTypeList(params).enqueue(new AdlCallback<BaseCallModel<List<ContentType>>>(MainActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<ContentType>>> response) {
                if (response.body().code == 0) {
                    try {
                        ContentTypeDataUtil.saveList(response.body().data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loadNavMenu();
                }
            }
        });
        // The recommended row and the nearby gallery have no cached copy; they fill only from the
        // network.
        getReaderLeaderList();
        getGPSLocation();
    }

    private void initViewEvent() {
        atvViewAllReaderLeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadLeaderListActivity.startActivity(MainActivity.getInstance());
            }
        });
        btnActivityMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActivityListActivity.startActivity(MainActivity.getInstance());
            }
        });
        ivNearBookClubMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearActivityListActivity.startActivity(MainActivity.getInstance());
            }
        });

        ivTopSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSearch();
            }
        });
        ivTopScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toScan();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSearch();
            }
        });
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toScan();
            }
        });

        asvIndex.setScrollViewListener(new AdlScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(AdlScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Any offset below the top shows the compact bar and sets the status bar text
                // colour. Returning to y = 0 hides the bar and sets the transparent status bar
                // again.
                if (y > 0) {
                    llTopOpt.setVisibility(View.VISIBLE);
                    AppUtils.setBarTextColor(MainActivity.getInstance(), true);
                } else {
                    llTopOpt.setVisibility(View.GONE);
                    AppUtils.immersionTransparent(MainActivity.getInstance(), false);
                }
            }
        });

        atvNearBookClubLoadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying from the failure text restarts the location sync and then reruns all of
                // initData, which also reloads the adverts, menu and recommended list, not only
                // the nearby section.
                MainActivity.getInstance().initSyncLocation();
                initData();
            }
        });

        //我的活动项，跳转
        myActivityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the activity data that loadMyActivity last gave the item, opening it with
                // the same trailing flag of 1 used for gallery items.
                OrganizationDetailActivity.startActivity(MainActivity.getInstance(),
                        myActivityItem.activityData.getColumnId(), myActivityItem.activityData.getId(), 1);
            }
        });
    }

    private void toSearch() {
        SearchActivity.startActivity(MainActivity.getInstance());
    }

    private void toScan() {
        ScanActivity.startActivity(MainActivity.getInstance());
    }

    private void getGPSLocation() {
        // Each attempt starts in the loading state with any earlier failure message hidden.
        ivNearBookClubLoading.setVisibility(View.VISIBLE);
        atvNearBookClubLoadFail.setVisibility(View.GONE);
        // The wait loop sleeps, so it runs on its own thread to keep the main thread free.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reset on every start so that each new attempt gets the full wait before it
                // reports failure and can send the nearby request again.
                totalLoadTime = 0;
                isLoadNearActivity = false;
                loadNearBookClub();
            }
        }).start();
    }

    /**
     * Guard flag for one attempt. It is set just before the nearby request is sent.
     */
    private boolean isLoadNearActivity = false;
    /**
     * Milliseconds already spent waiting for a location fix in the current attempt, increased by
     * 1000 on each wait.
     */
    private int totalLoadTime = 0;
    /**
     * Each wait is a recursive call after a one-second sleep. The counter is checked before it is
     * increased, so call k sees (k-1)*1000: the 32nd call sees 31000 > 30000 and reports failure
     * after 31 sleeps, about 31 seconds, with the stack 32 calls deep. Any exception, including an
     * interrupted sleep, ends the attempt with only a log entry.
     */
    private void loadNearBookClub() {
        try {
            // A latitude of 0 or below is taken to mean there is no location fix yet. The flag is
            // set once the request is sent and cleared when a new attempt starts, which keeps one
            // attempt from sending the nearby request twice.
            if (BaseConstant.CURRENT_LATITUDE > 0 && !isLoadNearActivity) {
                isLoadNearActivity = true;
                getNearActivityList();
            } else {
                // The failure text is posted through the handler because this runs on the polling
                // thread.
                if (totalLoadTime > 30000) {
                    //定位失败
                    loadNearActivityFail("定位失败，点击重新定位");
                    return;
                }
                totalLoadTime += 1000;

                Thread.sleep(1000);
                loadNearBookClub();
            }
        } catch(Exception ex) {
            LogUtil.e(TAG, "loadNearBookClub: ", ex);
            ex.printStackTrace();
        }
    }

    //获取附近的书友会
    private void getNearActivityList() {
        HashMap<String, Object> params = AppTools.getDefaultParams();

        // The coordinates are read from the shared fields when the request is built, so they are
        // the values that ended the wait.
        params.put("latitude", BaseConstant.CURRENT_LATITUDE);
        params.put("longitude", BaseConstant.CURRENT_LONGITUDE);
        params.put("far", 1000000);
        apiService.getNearActivityList(params).enqueue(
                new AdlCallback<BaseCallModel<List<ActivityInfo>>>(MainActivity.getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<List<ActivityInfo>>> response) {
                        if (response.body().code == 0) {
                            List<ActivityInfo> clubList = response.body().data;
                            // Null data becomes an empty list, so the gallery still replaces the
                            // spinner instead of failing on a null. A non-zero code calls neither
                            // renderer.
                            loadNearBookClub(clubList != null ? clubList : new ArrayList<ActivityInfo>());
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A network or server failure shows the same tappable failure text as a
                        // location timeout, with a different message.
                        loadNearActivityFail("加载失败");
                    }
                }
        );
    }

    /**
     * Posted to the main thread because it is called from both the polling thread and network
     * callbacks.
     */
    private void loadNearActivityFail(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ivNearBookClubLoading.setVisibility(View.GONE);
                atvNearBookClubLoadFail.setText(msg);
                atvNearBookClubLoadFail.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * All view work is posted through the handler, so the gallery is configured on the main thread
     * whichever thread calls this.
     */
    private void loadNearBookClub(final List<ActivityInfo> clubList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ivNearBookClubLoading.setVisibility(View.GONE);
                galleryView.setVisibility(View.VISIBLE);
                galleryView.setSpacing(MainActivity.getInstance().getResources().getDimensionPixelOffset(R.dimen.space_px_dp_38));
                galleryView.setGravity(Gravity.CENTER_VERTICAL);
                galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Clicks index into the same list the adapter was given, so a position
                        // maps to the club shown there.
                        ActivityInfo activityInfo = clubList.get(position);
                        OrganizationDetailActivity.startActivity(MainActivity.getInstance(), activityInfo.getColumnId(), activityInfo.getId(), 1);
                    }
                });

                GalleryAdapter galleryAdapter = new GalleryAdapter();
                galleryAdapter.setDataList(clubList);
                galleryView.setAdapter(galleryAdapter);
                // Starts on index 1 when there are two or more clubs, otherwise on 0. For example,
                // 3 clubs select 1, while 1 club or an empty list selects 0.
                int selectionPosition = 0;
                if (clubList.size() > 1) {
                    selectionPosition = 1;
                }
                galleryView.setSelection(selectionPosition);
            }
        });
    }

    //加载我的活动
    public void loadMyActivity() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        apiService.getUserCurrentActivity(params).enqueue(new AdlCallback<BaseCallModel<ActivityInfo>>(MainActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<ActivityInfo>> response) {
                if (response.body().code == 0) {
                    ActivityInfo activityInfo = response.body().data;
                    if (activityInfo != null && activityInfo.getId() > 0) {
                        loadMyActivity(activityInfo);
                    }
                }
            }
            @Override
            public void onFail(int code, String msg) {
                LogUtil.i(TAG, "onFail: " + msg);
            }
        });
    }

    private void loadMyActivity(final ActivityInfo activityInfo) {
        rlMyActivity.setVisibility(View.VISIBLE);
        myActivityItem.setActivityData(activityInfo);
    }

    /**
     * Builds a row of equal-width cards sized from the screen width. For example, a 1080 px screen
     * with 40 px margins and 32 px padding gives 1080-80-64 = 936. With a 28 px gap each image is
     * (936-56)/3 = 293 wide and 293*180/200 = 263 high, which is 90% of its width.
     */
    private void loadReaderLeaderList(final List<Organization> organizationList) {
        // Cleared first so that a reload replaces the cards instead of adding more.
        llReaderLeaderList.removeAllViews();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Organization stored on the card at setTag below.
                Organization orgInfo = (Organization) v.getTag();
                OrganizationDetailActivity.startActivity(MainActivity.getInstance(), orgInfo.getId(), 0, 0);
            }
        };

        int paddingSize = MainActivity.getInstance().getResources().getDimensionPixelOffset(R.dimen.space_px_dp_24);
        int marginSize = MainActivity.getInstance().getResources().getDimensionPixelOffset(R.dimen.space_px_dp_30);
        int layoutWidth = ScreenUtils.getScreenWidth()
                - marginSize * 2 - paddingSize * 2;
        int imgRadius = MainActivity.getInstance().getResources().getDimensionPixelOffset(R.dimen.space_px_dp_6);
        int imgSplitWidth = MainActivity.getInstance().getResources().getDimensionPixelOffset(R.dimen.space_px_dp_21);
        //三张图均分宽度，扣除两个间距
        int imgWidth = (layoutWidth - imgSplitWidth*2) / 3;
        int imgHeight = (imgWidth * 180) / 200;
        for (int i = 0; i < organizationList.size(); i++) {
            Organization orgInfo = organizationList.get(i);
            // Inflated with no parent. The card therefore gets layout params only from addView,
            // which is why its margin is changed after it is added.
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.view_reader_leader_item, null);
            AdlTextView userName = (AdlTextView) itemView.findViewById(R.id.atv_user_name);
            AdlTextView userLevel = (AdlTextView) itemView.findViewById(R.id.atv_user_level);
            ImageView userHeader = (ImageView) itemView.findViewById(R.id.iv_header);
            RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) userHeader.getLayoutParams();
            imgParam.width = imgWidth;
            imgParam.height = imgHeight;
            userHeader.setLayoutParams(imgParam);

            itemView.setTag(orgInfo);
            userName.setText(orgInfo.getName());
            userLevel.setText(orgInfo.getLevelName());
            Glide.with(AppUtils.getContext())
                    .load(orgInfo.getHeaderImgUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_user_header)
                    .error(R.drawable.sx_default_user_header)
                    .fitCenter()
                    .transform(new GlideRoundTransform(AppUtils.getContext(), imgRadius))
                    .crossFade()
                    .into(userHeader);
            itemView.setOnClickListener(onClickListener);
            llReaderLeaderList.addView(itemView);

            // Every card except the last gets the gap as a right margin and the computed width.
            // The last keeps its default params, so no gap follows it.
            if (i < organizationList.size() - 1) {
                LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                llParam.rightMargin = imgSplitWidth;
                llParam.width = imgWidth;
                itemView.setLayoutParams(llParam);
            }
        }
    }

    private void getReaderLeaderList() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        apiService.getRecommendOrgList(params).enqueue(new AdlCallback<BaseCallModel<List<Organization>>>(MainActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<Organization>>> response) {
                if (response.body().code == 0) {
                    List<Organization> organizationList = response.body().data;
                    if (null != organizationList) {
                        loadReaderLeaderList(organizationList);
                    }
                }
            }
        });
    }

    /**
     * Draws the menu from the local store only; initData calls it again after a refresh. If the
     * store throws, the list stays empty and the menu is cleared with no items.
     */
    private void loadNavMenu() {
        List<ContentType> navMenuItemList = new ArrayList<>();
        try {
            navMenuItemList = ContentTypeDataUtil.getItemList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The tag holds the content type id set below, passed on to open the list for
                 // that type.
                 ActivityListActivity.startActivity(MainActivity.getInstance(), (long) v.getTag());
            }
        };
        llNavMenu.removeAllViews();
        for (int i = 0; i < navMenuItemList.size(); i++) {
            ContentType menuItem = navMenuItemList.get(i);
            AdlTextView tvMenu = (AdlTextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_nva_menu_item, null);
            tvMenu.setTag(menuItem.getId());
            tvMenu.setText(menuItem.getName());
            // Each item's background is looked up by its cssName in the constant image table.
            tvMenu.setBackgroundResource(Constant.getNavImgList().get(menuItem.getCssName()));
            tvMenu.setOnClickListener(onClickListener);
            llNavMenu.addView(tvMenu);

            // Same spacing rule as the recommended row: a right gap after every item but the last,
            // applied after addView has given the item its params.
            if (i < navMenuItemList.size() - 1) {
                LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) tvMenu.getLayoutParams();
                llParam.rightMargin = MainActivity.getInstance()
                        .getResources().getDimensionPixelOffset(R.dimen.space_px_dp_17);
                tvMenu.setLayoutParams(llParam);
            }
        }
    }

    /**
     * With more than one advert the view list is padded with a copy of the last image in front and
     * a copy of the first at the end, so [A,B,C] becomes [C,A,B,C,A] for cycling. One advert gives
     * a single view with cycling off. An empty store changes nothing, and any exception is only
     * printed.
     */
    private void loadAdvertImg() {
        try {
            final List<AdvertImg> advertImgList = AdvertImgDataUtil.getItemList();
            if (advertImgList.size() > 0) {
                List<ImageView> views = new ArrayList<ImageView>();
                // 添加图片控件
                if (advertImgList.size() > 1) {
                    views.add(getImg(advertImgList.get(advertImgList.size() - 1)));
                    for (int i=0; i<advertImgList.size(); i++) {
                        views.add(getImg(advertImgList.get(i)));
                    }
                    views.add(getImg(advertImgList.get(0)));
                } else if (advertImgList.size() == 1){
                    views.add(getImg(advertImgList.get(0)));
                }

                cycleViewPager.setCycle(advertImgList.size() > 1);
                cycleViewPager.setData(views, getAllAdvertImg(advertImgList), new CycleViewPager.ImageCycleViewListener() {

                    @Override
                    public void onImageClick(String info, int position, View imageView) {
                        // The click position is used directly as an index into the unpadded advert
                        // list.
                        AdvertImg advertImg = advertImgList.get(position);

                        // Type 1 opens an activity from the columnId and activityId in the JSON
                        // data. Type 2 opens only the column. Type 3 treats the data as a web
                        // address. Any other type does nothing.
                        if (advertImg.getType() == 1) {
                            JSONObject jsonObject = JSON.parseObject(advertImg.getData());
                            OrganizationDetailActivity.startActivity(MainActivity.getInstance(),
                                    jsonObject.getLong("columnId"), jsonObject.getLong("activityId"), 1);
                        } else if (advertImg.getType() == 2) {
                            JSONObject jsonObject = JSON.parseObject(advertImg.getData());
                            OrganizationDetailActivity.startActivity(MainActivity.getInstance(), jsonObject.getLong("columnId"), 0, 0);
                        } else if (advertImg.getType() == 3) {
                            //网址
                            WebActivity.open(MainActivity.getInstance(), "纽扣", advertImg.getData());
                        }
                    }

                    @Override
                    public void onImageSelectChange(int position) {

                    }
                });

                //设置轮播
                cycleViewPager.setWheel(true);

                //设置轮播间隔时间
                cycleViewPager.setTime(2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each banner is inflated from the application context with no parent, and Glide fills it with
     * a centre-cropped image, falling back to the default picture.
     */
    private ImageView getImg(AdvertImg advertImg) {
        ImageView imageView = (ImageView) LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.view_banner, null);
        Glide.with(AppUtils.getContext())
                .load(advertImg.getPicUrl())
                .placeholder(R.drawable.default_error)
                .error(R.drawable.default_error)
                .centerCrop()
                .crossFade()
                .into(imageView);
        return imageView;
    }

    /**
     * Returns the picture URLs in store order, without the cycling padding. A null list gives an
     * empty list.
     */
    private List<String> getAllAdvertImg(List<AdvertImg> advertImgList) {
        List<String> imgPathList = new ArrayList<>();
        if (null != advertImgList) {
            for (AdvertImg imgItem : advertImgList) {
                imgPathList.add(imgItem.getPicUrl());
            }
        }
        return imgPathList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are recorded in matching onResume and onPause calls so each visit to
        // the home page is timed.
        MobclickAgent.onPageStart(IndexFragment.class.getSimpleName());
        // Each resume sets the transparent status bar again, the same state the scroll listener
        // uses at the top of the page.
        AppUtils.immersionTransparent(MainActivity.getInstance(), false);

        loadMyActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(IndexFragment.class.getSimpleName());
    }
}
