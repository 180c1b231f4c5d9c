/*
 * Uploads local files to the server in one multipart request and reports the returned URLs through
 * a listener. getInstance lazily creates one shared FileUploadUtil whose API service is built once
 * with a long timeout. uploadFile wraps each path as a form part and sends them to the upload URL
 * with the user's token. It then reports either the server's URL list or a failure code and
 * message.
 */
package com.velbefen.product.newk.common;

import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.service.BaseApiService;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.utils.ACacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class FileUploadUtil {
    /**
     * onFinish receives the server's data list when its code is 0. onFail gets either the server's
     * code and message or the failure reported by AdlCallback.
     */
    public interface OnUploadFileListener{
        void onFinish(List<String> fileUrlList);
        void onFail(int code,String message);
    }
    // 上传使用较长的超时时间
    private BaseApiService uploadApiService = AppTools.getRetrofit(600L).create(BaseApiService.class);

    private static FileUploadUtil fileUploadUtil = null;

    /**
     * Created on the first call and reused afterwards, so the long-timeout Retrofit service behind
     * uploadApiService is built only once.
     */
    public static FileUploadUtil getInstance() {
        if (fileUploadUtil == null) {
            fileUploadUtil = new FileUploadUtil();
        }
        return fileUploadUtil;
    }

    public void uploadFile(AppBaseActivity baseActivity, ArrayList<String> pathList, OnUploadFileListener onUploadFileListener){
        List<MultipartBody.Part> fileList = new ArrayList<>();

        for(String filePath:pathList){
            File file = new File(filePath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part mbp = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            fileList.add(mbp);
        }
        // The token is appended directly to BaseConstant.UPLOAD_URL. An empty pathList still sends
        // a request, just with no parts.
        uploadApiService.uploadFile(fileList,BaseConstant.UPLOAD_URL + ACacheUtils.getToken()).enqueue(new AdlCallback<BaseCallModel<List<String>>>(baseActivity) {

            @Override
            public void onSuc(Response<BaseCallModel<List<String>>> response) {
                if(response.body().code==0){
                    if(onUploadFileListener!=null){
                        onUploadFileListener.onFinish(response.body().data);
                    }
                }else {
                    if(onUploadFileListener!=null){
                        onUploadFileListener.onFail(response.body().code,response.body().message);
                    }
                }

            }

            @Override
            public void onFail(int code, String message) {
                // Failures reported by AdlCallback are passed to the listener unchanged, but only
                // when a listener was supplied.
                if(onUploadFileListener!=null){
                    onUploadFileListener.onFail(code,message);
                }
            }
        });
    }


}
