/*
 * Screen where the current user edits their profile: it loads the stored profile from UserDataUtil
 * into the form, lets the user pick a new avatar or change the text fields, and sends changes to
 * the server through UserApiService. initView(View) runs setup in a fixed order: find the views,
 * fill them from the stored profile, then attach listeners. The userInfo field is the working copy
 * shared by all steps. checkUserData copies the form into it, and saveUserInfo posts it and writes
 * it to SQLite only after the server answers code 0. An avatar change updates it, the stored row
 * and the image together.
 */
package com.velbefen.product.newk.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.utils.AdlTimePickerUtil;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.KeyBoardUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.SelectPhotoUtil;
import com.velbefen.product.newk.user.R;
import com.velbefen.product.newk.user.UserConstant;
import com.velbefen.product.newk.user.common.sqlite.util.UserDataUtil;
import com.velbefen.product.newk.user.model.UserInfo;
import com.velbefen.product.newk.user.service.UserApiService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class UserEditActivity extends AppBaseActivity {
    /**
     * Used as the page name for the MobclickAgent page start and end events.
     */
    private final static String TAG = UserEditActivity.class.getSimpleName();

    /**
     * Created in initParms from the shared Retrofit; the avatar and save handlers use it.
     */
    private UserApiService apiService;

    private ImageView ivBack;
    private AdlTextView atvSave;//保存信息

    private RelativeLayout rlHeadImg;
    private ImageView headImageView;//用户头像信息

    private RadioGroup rgSex;//用户性别
    private RadioButton rbSexMale;
    private RadioButton rbSexFeMale;

    private RelativeLayout rlUserName;
    private ClearEditText cetUserName;//用户用户名

    private RelativeLayout rlUserBirthday;
    private AdlTextView atvUserBirthday;//用户生日

    private RelativeLayout rlUserJob;
    private ClearEditText cetUserJob;//用户职业

    private RelativeLayout rlUserHobby;
    private ClearEditText cetUserHobby;//用户爱好

    private RelativeLayout rlUserLikeBook;
    private ClearEditText cetUserLikeBook;//用户喜欢的书籍

    private RelativeLayout rlUserReadBook;
    private ClearEditText cetUserReadBook;//用户正在阅读的书籍

    private RelativeLayout rlUserTitle;
    private ClearEditText cetUserTitle;//签名

    /**
     * Created in initView(View) before initData, because loadHeadImg posts to it and the birthday
     * picker receives it.
     */
    private Handler handler = null;
    /**
     * Loaded once in initData; later edits go into this object, not a reloaded one.
     */
    private UserInfo userInfo = null;

    /**
     * Entry point for other screens; SINGLE_TOP means that if this screen is already on top of the
     * task, no second instance is created.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);

        apiService = AppTools.getRetrofit().create(UserApiService.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.user_edit_activity;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        // initView must run first: initData writes into the fields it assigns, and initViewEvent
        // attaches listeners to them, so swapping the order would dereference null views.
        initView();
        initData();
        initViewEvent();
    }

    /**
     * 初始化布局文件
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvSave = (AdlTextView) findViewById(R.id.atv_save);

        rlHeadImg = (RelativeLayout) findViewById(R.id.rl_head_img);
        headImageView = (ImageView) findViewById(R.id.user_head_image);//用户头像信息

        rgSex = (RadioGroup) findViewById(R.id.rg_sex);
        rbSexMale = (RadioButton) findViewById(R.id.rb_sex_male);
        rbSexFeMale = (RadioButton) findViewById(R.id.rb_sex_female);

        rlUserName = (RelativeLayout) findViewById(R.id.rl_user_name);
        cetUserName = (ClearEditText) findViewById(R.id.cet_user_name);//用户用户名

        rlUserBirthday = (RelativeLayout) findViewById(R.id.rl_user_birthday);
        atvUserBirthday = (AdlTextView) findViewById(R.id.atv_user_birthday);//用户生日

        rlUserJob = (RelativeLayout) findViewById(R.id.rl_user_job);
        cetUserJob = (ClearEditText) findViewById(R.id.cet_user_job);//用户职业

        rlUserHobby = (RelativeLayout) findViewById(R.id.rl_user_hobby);
        cetUserHobby = (ClearEditText) findViewById(R.id.cet_user_hobby);//用户爱好

        rlUserLikeBook = (RelativeLayout) findViewById(R.id.rl_user_like_book);
        cetUserLikeBook = (ClearEditText) findViewById(R.id.cet_user_like_book);//用户喜欢的书籍

        rlUserReadBook = (RelativeLayout) findViewById(R.id.rl_user_read_book);
        cetUserReadBook = (ClearEditText) findViewById(R.id.cet_user_read_book);//用户正在阅读的书籍

        rlUserTitle = (RelativeLayout) findViewById(R.id.rl_user_title);
        cetUserTitle = (ClearEditText) findViewById(R.id.cet_user_title);//签名
    }


    /**
     * 初始化view的点击事件
     */
    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving discards unsaved edits; nothing is written locally or sent.
                finish();
            }
        });

        //点击上传头像
        rlHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPhotoUtil.getInstance().selectPhoto(UserEditActivity.this, true, true, true, true, new SelectPhotoUtil.OnSelectPhotoListener() {
                    @Override
                    public void onFinish(final List<String> pathList) {
                        // Only the first returned path is used, and an empty list sends nothing.
                        // The path string itself is sent to the server as headerImgUrl.
                        if (pathList.size() > 0) {
                            HashMap<String, Object> params = getDefaultParams();
                            params.put("headerImgUrl", pathList.get(0));
                            apiService.updateHeaderImgUrl(params).enqueue(new AdlCallback<BaseCallModel<Object>>(UserEditActivity.this) {
                                @Override
                                public void onSuc(Response<BaseCallModel<Object>> response) {
                                    // Only code 0 updates the in-memory copy, the stored row and
                                    // the displayed image, so all three stay in step; other codes
                                    // leave all three unchanged.
                                    if (response.body().code == 0) {
                                        userInfo.setHeaderImgUrl(pathList.get(0));
                                        UserDataUtil.updateHeaderImgUrl(pathList.get(0));
                                        loadHeadImg(pathList.get(0));
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // showTips also hides any loading indicator, and shows nothing when the
                        // message is blank.
                        showTips(message);
                    }
                });
            }
        });

        //输入用户名
        rlUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row focuses its edit field and opens the keyboard; the
                // rows below for job, hobby, books and signature do the same.
                cetUserName.requestFocus();
                KeyBoardUtils.openKeyBord(cetUserName, UserEditActivity.this);
            }
        });

        //选择生日
        rlUserBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the birthday text view and the handler; checkUserData later
                // reads the chosen date back from that view's text.
                AdlTimePickerUtil.selectDate(UserEditActivity.this, atvUserBirthday, handler);
            }
        });

        //输入用户职业
        rlUserJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetUserJob.requestFocus();
                KeyBoardUtils.openKeyBord(cetUserJob, UserEditActivity.this);
            }
        });

        //输入用户兴趣爱好
        rlUserHobby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetUserHobby.requestFocus();
                KeyBoardUtils.openKeyBord(cetUserHobby, UserEditActivity.this);
            }
        });

        //输入用户喜欢的书籍
        rlUserLikeBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetUserLikeBook.requestFocus();
                KeyBoardUtils.openKeyBord(cetUserLikeBook, UserEditActivity.this);
            }
        });

        //输入用户正在阅读的书籍
        rlUserReadBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetUserReadBook.requestFocus();
                KeyBoardUtils.openKeyBord(cetUserReadBook, UserEditActivity.this);
            }
        });

        //输入用户签名
        rlUserTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetUserTitle.requestFocus();
                KeyBoardUtils.openKeyBord(cetUserTitle, UserEditActivity.this);
            }
        });

        //保存信息
        atvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validation passes, but the form values were copied into
                // userInfo either way.
                if (checkUserData()) {
                    saveUserInfo();
                }
            }
        });
    }

    /**
     * 加载头像图片
     */
    private void loadHeadImg(final String headerImgUrl) {
        // Posting through the handler runs the load on the thread that created it, so the avatar
        // callback can call this too.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Glide is bound to the application context, so the request is not tied to this
                // activity's lifecycle; the same default circular drawable shows while loading and
                // when loading fails.
                Glide.with(AppUtils.getContext())
                        .load(headerImgUrl)//请求路径
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//使用缓存
                        .placeholder(R.drawable.sx_default_user_header_circular)//占位图
                        .error(R.drawable.sx_default_user_header_circular)//错误图
                        .transform(new GlideCircleTransform(AppUtils.getContext()))//圆形头像
                        .crossFade()//渐变特效
                        .into(headImageView);//加载到控件
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads the row for the cached user id; with no stored row the form starts from an empty
        // UserInfo.
        userInfo = UserDataUtil.getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfo();
        }

        //头像
        loadHeadImg(userInfo.getHeaderImgUrl());

        //性别
        if (userInfo.getSex() == UserConstant.USER_SEX_FEMALE) {
            rbSexFeMale.setChecked(true);
        } else {
            // Any sex other than female, including USER_SEX_UN_KNOWN, lands here, so one button is
            // always checked once the form is filled.
            rbSexMale.setChecked(true);
        }

        //昵称
        cetUserName.setText(userInfo.getName());
        //生日
        atvUserBirthday.setText(userInfo.getBirthDay());
        //职位
        cetUserJob.setText(userInfo.getJob());
        //爱好
        cetUserHobby.setText(userInfo.getHobby());
        //喜欢的书籍
        cetUserLikeBook.setText(userInfo.getFavoriteBook());
        //正在阅读的书
        cetUserReadBook.setText(userInfo.getReadingBook());
        //签名
        cetUserTitle.setText(userInfo.getTitle());
    }

    /**
     * 检测用户输入是否合法
     */
    private boolean checkUserData() {
        // Every form value is copied into userInfo before any check, so a failed check still
        // leaves userInfo holding the edited values.
        boolean checkResult = true;

        int sexResId = rgSex.getCheckedRadioButtonId();
        // Any id other than the male button maps to female.
        if (sexResId == R.id.rb_sex_male) {
            userInfo.setSex(UserConstant.USER_SEX_MALE);
        } else {
            userInfo.setSex(UserConstant.USER_SEX_FEMALE);
        }

        // Text is trimmed, so a name of only spaces is stored as empty and fails the blank check
        // below.
        userInfo.setName(cetUserName.getText().toString().trim());
        userInfo.setBirthDay(atvUserBirthday.getText().toString().trim());
        userInfo.setJob(cetUserJob.getText().toString().trim());
        userInfo.setHobby(cetUserHobby.getText().toString().trim());
        userInfo.setFavoriteBook(cetUserLikeBook.getText().toString().trim());
        userInfo.setReadingBook(cetUserReadBook.getText().toString().trim());
        userInfo.setTitle(cetUserTitle.getText().toString().trim());


        // Checks run in order and stop at the first failure, so only one tip shows: with both name
        // and signature blank, only the name tip appears. Job, hobby and the two book fields may
        // be blank.
        if (StringUtils.isBlank(userInfo.getName())) {
            showTips("昵称不能为空");
            checkResult = false;
        } else if (StringUtils.isBlank(userInfo.getBirthDay())) {
            showTips("请选择生日");
            checkResult = false;
        } else if (StringUtils.isBlank(userInfo.getTitle())) {
            showTips("人生格言不能为空");
            checkResult = false;
        }

        return checkResult;
    }

    private void showTips(String showMsg) {
        // Hiding first lets every error path close the loading dialog opened by saveUserInfo; a
        // blank message only hides it.
        hideLoading();
        if (StringUtils.isNotBlank(showMsg)) {
            Toast.makeText(this, showMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 保存用户的一些基本信息
     */
    private void saveUserInfo() {
        // Loading is closed by showTips on the error paths; on success the screen finishes.
        showLoading("数据保存中");
        HashMap<String, Object> params = getDefaultParams();
        // The map starts from getDefaultParams and carries the id read in initData, plus every
        // editable field except the avatar, which has its own request.
        params.put("id", userInfo.getId());
        params.put("name", userInfo.getName());
        params.put("sex", userInfo.getSex());
        params.put("birthDay", userInfo.getBirthDay());
        params.put("title", userInfo.getTitle());
        params.put("hobby", userInfo.getHobby());
        params.put("job", userInfo.getJob());
        params.put("favoriteBook", userInfo.getFavoriteBook());
        params.put("readingBook", userInfo.getReadingBook());

        apiService.updateUserInfo(params).enqueue(new AdlCallback<BaseCallModel<Object>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                // Only code 0 writes userInfo to SQLite and closes the screen; any other code
                // keeps the form open and shows the server's message.
                if (response.body().code == 0) {
                    UserDataUtil.saveOrUpdateUser(userInfo);
                    finish();
                } else {
                    showTips(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Network or call failures also keep the screen open with the edits still in the
                // form.
                showTips(message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
