/*
 * Declares the user endpoints as a Retrofit interface. The edit screen builds it from the shared
 * Retrofit in AppTools, and each method POSTs its params map as the request body to a path
 * resolved against that Retrofit's base URL. Every reply is wrapped in BaseCallModel, whose code
 * and message the caller checks. The payload type is String, Object, UserInfo or a list of
 * UserInfo, depending on the call. A returned Call sends nothing until it is enqueued or executed.
 */
package com.velbefen.product.newk.user.service;

import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.user.model.UserInfo;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The keys each params map must hold are not fixed by these signatures; callers fill them, e.g.
 * UserEditActivity puts headerImgUrl for updateHeaderImgUrl, and id, name, sex and the other
 * profile fields for updateUserInfo.
 */
public interface UserApiService {
    //手机号密码注册
    @POST("api/user/register/registerWithPassword.do")
    Call<BaseCallModel<String>> registerWithPassword(@Body HashMap<String, Object> params);

    //手机发送注册验证码
    @POST("api/user/register/sendVerificationCode.do")
    Call<BaseCallModel<String>> sendVerificationCodeForRegister(@Body HashMap<String, Object> params);

    //短信验证码登录
    @POST("api/user/login/loginVerificationCode.do")
    Call<BaseCallModel<UserInfo>> loginVerificationCode(@Body HashMap<String, Object> params);

    //手机登录发送验证码
    @POST("api/user/login/sendVerificationCode.do")
    Call<BaseCallModel<String>> sendVerificationCodeForLogin(@Body HashMap<String, Object> params);

    //手机密码登录
    @POST("api/user/login/loginWithPassword.do")
    Call<BaseCallModel<UserInfo>> loginWithPassword(@Body HashMap<String, Object> params);

    //新浪微博登录
    @POST("api/user/login/loginWithWBXL.do")
    Call<BaseCallModel<UserInfo>> loginWithSina(@Body HashMap<String, Object> params);

    //发送忘记密码短信验证码
    @POST("api/user/login/sendForgetCode.do")
    Call<BaseCallModel<Object>> sendForgetCode(@Body HashMap<String, Object> params);

    //短信验证码修改登录密码
    @POST("api/user/login/updatePasswordByCode.do")
    Call<BaseCallModel<Object>> updatePasswordByCode(@Body HashMap<String, Object> params);

    //微信登陆
    @POST("api/user/login/loginWithWx.do")
    Call<BaseCallModel<UserInfo>> loginWithWx(@Body HashMap<String, Object> params);

    //QQ登陆
    @POST("api/user/login/loginWithQQ.do")
    Call<BaseCallModel<UserInfo>> loginWithQQ(@Body HashMap<String, Object> params);

    //发送绑定手机号验证码
    @POST("api/user/sendBindPhoneCode.do")
    Call<BaseCallModel<Object>> sendBindPhoneCode(@Body HashMap<String, Object> params);

    //绑定手机号
    @POST("api/user/bindPhone.do")
    Call<BaseCallModel<UserInfo>> bindPhone(@Body HashMap<String, Object> params);

    /*************** 用户基本操作 ***********************/

    //获取用户基础信息
    @POST("api/uc/getUserInfo.do")
    Call<BaseCallModel<UserInfo>> getUserInfo(@Body HashMap<String, Object> params);

    //修改用户基础信息
    @POST("api/uc/updateInfo.do")
    Call<BaseCallModel<Object>> updateUserInfo(@Body HashMap<String, Object> params);

    //修改头像
    @POST("api/uc/updateHeaderImgUrl.do")
    Call<BaseCallModel<Object>> updateHeaderImgUrl(@Body HashMap<String, Object> params);

    //查询用户详细信息列表
    @POST("api/uc/queryUserInfo.do")
    Call<BaseCallModel<List<UserInfo>>> queryUserInfo(@Body HashMap<String, Object> params);

    //分页查询附近的用户
    @POST("api/im/near/user/getNextList.do")
    Call<BaseCallModel<List<UserInfo>>> getNearUserNextList(@Body HashMap<String, Object> params);
}
