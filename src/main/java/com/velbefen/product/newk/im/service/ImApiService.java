package com.velbefen.product.newk.im.service;

import com.velbefen.product.newk.base.model.BaseCallModel;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * IM 相关的服务器接口
 */
public interface ImApiService {

    /**
     * 面对面建群：提交四位口令与当前位置，返回这次建群的记录（含 id）
     */
    @POST("api/im/group/f2f/doWithCode.do")
    Call<BaseCallModel<JSONObject>> f2fDoWithCode(@Body HashMap<String, Object> params);

    /**
     * 面对面建群：按记录 id 加入群，返回群的云信 id（imId）
     */
    @POST("api/im/group/f2f/getJoinGroup.do")
    Call<BaseCallModel<JSONObject>> f2fGetJoinGroup(@Body HashMap<String, Object> params);
}
