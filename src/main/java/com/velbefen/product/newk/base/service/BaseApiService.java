/*
 * Retrofit interface declaring the backend calls, each returning a Call whose body is parsed into
 * a BaseCallModel with an endpoint-specific payload type. Every endpoint except the upload POSTs a
 * HashMap as its body to a fixed relative path, which resolves against the Retrofit base URL. The
 * upload is multipart and takes its target URL from the caller, typically UPLOAD_URL.
 */
package com.velbefen.product.newk.base.service;

import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.model.FriendRelation;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * 基础的retrofit网络接口串连库
 */

public interface BaseApiService {
    /**
     * Interface fields are implicitly static final, so the token is read once, when the interface
     * is first initialized, and stays baked into this string afterwards.
     */
    String UPLOAD_URL = "api/file/upload.do?token=" + ACacheUtils.getToken();

    @Multipart
    @POST
    Call<BaseCallModel<List<String>>> uploadFile(@Part List<MultipartBody.Part> imgs, @Url String url);


    /**
     * The IM token comes back as a loosely typed fastjson object rather than a model class.
     */
    @POST("api/im/token/getImToken.do")
    Call<BaseCallModel<JSONObject>> getImToken(@Body HashMap<String, Object> map);
    @POST("api/im/register/addNewImUser.do")
    Call<BaseCallModel<String>> addNewImUser(@Body HashMap<String, Object> map);

    @POST("api/im/group/muteGroup.do")
    Call<BaseCallModel<Object>> muteGroup(@Body HashMap<String, Object> map);
    @POST("api/im/personal/relation/getRelation.do")
    Call<BaseCallModel<FriendRelation>> getFriendRelation(@Body HashMap<String, Object> map);
    @POST("api/im/personal/relation/getRelationList.do")
    Call<BaseCallModel<FriendRelation>> getFriendRelationList(@Body HashMap<String, Object> map);
    @POST("api/im/personal/relation/addRequest.do")
    Call<BaseCallModel<Object>> addFriendRequest(@Body HashMap<String, Object> map);
    @POST("api/im/personal/relation/agreeRequest.do")
    Call<BaseCallModel<FriendRelation>> addFriendAgree(@Body HashMap<String, Object> map);
    @POST("api/im/personal/relation/deleteRelation.do")
    Call<BaseCallModel<Object>> deleteRelation(@Body HashMap<String, Object> map);
    @POST("api/im/personal/relation/rejectRequest.do")
    Call<BaseCallModel<Object>> addFriendReject(@Body HashMap<String, Object> map);

    @POST("api/user/version/getLastVersion.do")
    Call<BaseCallModel<String>> getLastVersion(@Body HashMap<String, Object> map);
}
