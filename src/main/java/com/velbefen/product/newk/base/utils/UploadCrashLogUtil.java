/*
 * Uploads every file in the crash-log folder on external storage, deletes each file whose upload
 * succeeds, and reports when the whole batch is done. uploadLog lists the folder on a worker
 * thread and enqueues one Retrofit multipart upload per file. Each response, and the end of the
 * listing, calls uploadDown once. uploadDown compares two static counters under the class lock;
 * when they meet, it resets them and notifies the listener stored by uploadCrashLog.
 */
package com.velbefen.product.newk.base.utils;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.service.BaseApiService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class UploadCrashLogUtil {

    /**
     * Holds only the latest listener, so a second uploadCrashLog call with a listener replaces one
     * that has not fired yet. uploadDown clears it after notifying.
     */
    private static OnUploadDownListener _onUploadDownListener;
    /**
     * Counts the steps expected and the steps finished for the current batch. Both counters change
     * only under the class lock and are reset to zero together.
     */
    private static int totalFileCount = 0;
    private static int uploadFileCount = 0;


    /**
     * 上传全部异常日志文件
     */
    public static void uploadCrashLog() {
        // Keeps whatever listener is already stored, so a pending listener from an earlier call
        // can still fire when this batch completes.
        uploadLog();
    }

    /**
     * 上传全部异常日志文件，全部上传结束后回调
     */
    public static void uploadCrashLog(OnUploadDownListener onUploadDownListener) {
        _onUploadDownListener = onUploadDownListener;
        uploadLog();
    }


    private static synchronized void uploadLog() {
        // Each run counts one extra step for listing the folder, so overlapping runs share one count.
        totalFileCount++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When storage is not mounted, no file is counted, and the posted uploadDown alone
                // completes the run, so the listener still fires.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    //获取sd卡路径
                    String pathName = Environment.getExternalStorageDirectory().getPath() + BaseConstant.CRASH_LOG_PATH;
                    File crashLogFloderFile = new File(pathName);
                    if (crashLogFloderFile.exists()) {
                        //获取该路径下的所有文件
                        File[] logFileList = crashLogFloderFile.listFiles();
                        // If the folder is empty or missing, only the listing step is counted.
                        if (logFileList != null && logFileList.length > 0) {
                            synchronized (UploadCrashLogUtil.class) {
                                // Raised before any upload is enqueued, so fast responses cannot
                                // make the counters meet before every file is counted.
                                totalFileCount += logFileList.length;
                            }
                            for (File logFile : logFileList) {
                                uploadExceptionLogFileToServer(logFile);
                            }
                        }
                    }
                }
                // The listing step finishes on the main thread after all uploads in this run are
                // enqueued. Its uploadDown is the extra step counted in uploadLog.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        uploadDown();
                    }
                });
            }
        }).start();
    }

    private static void uploadExceptionLogFileToServer(final File logFile) {

        List<MultipartBody.Part> fileList = new ArrayList<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/*"), logFile);
        MultipartBody.Part mbp = MultipartBody.Part.createFormData("file", logFile.getName(), requestBody);
        fileList.add(mbp);
        BaseApiService uploadApiService = AppTools.getRetrofit(600L).create(BaseApiService.class);

        // Device and app details go in the query string, and a blank token is sent as 0.
        StringBuilder stringBuilder = new StringBuilder(BaseConstant.UPLOAD_LOG_FILE_URL);

        String token = ACacheUtils.getToken();
        stringBuilder.append("?token=" + (!StringUtils.isNotBlank(token) ? 0 : token));
        stringBuilder.append("&userId=" + ACacheUtils.getUserId());
        stringBuilder.append("&deviceVersion=" + Build.MODEL);
        stringBuilder.append("&os=android");
        stringBuilder.append("&osVersion=" + Build.VERSION.SDK_INT);
        stringBuilder.append("&appVersion=" + BaseConstant.VERSION);
        stringBuilder.append("&apiVersion=" + BaseConstant.API_VERSION);

        // Both outcomes call uploadDown, so a file counts as finished whether or not the server
        // accepted it.
        uploadApiService.uploadFile(fileList, stringBuilder.toString()).enqueue(new AdlCallback<BaseCallModel<List<String>>>(null) {
            @Override
            public void onSuc(Response<BaseCallModel<List<String>>> response) {
                try {
                    //上传成功后删除日志文件
                    logFile.delete();
                } catch (Exception ignored) {
                }
                uploadDown();
            }

            @Override
            public void onFail(int code, String msg) {
                // The file is kept on failure, so the next run lists it and uploads it again.
                uploadDown();
            }
        });
    }

    private static synchronized void uploadDown() {
        //应为此操作为异步操作，所以需要通过是否上传完成了全部文件来获取上传文件状态
        uploadFileCount++;
        // For example, with 3 files the listener fires once the listing and all three responses are
        // in, whatever each result was.
        if (uploadFileCount == totalFileCount) {
            totalFileCount = 0;
            uploadFileCount = 0;
            // The listener is read and cleared before it is called. It therefore runs once per
            // batch, and a listener stored during that call is not wiped.
            OnUploadDownListener listener = _onUploadDownListener;
            _onUploadDownListener = null;
            if (listener != null) {
                listener.uploadDown();
            }
        }
    }

    public interface OnUploadDownListener {
        void uploadDown();
    }
}
