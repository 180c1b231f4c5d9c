/*
 * Builds Retrofit instances for the server address in BaseConstant.SERVER_URL, one per timeout
 * value, each using a fastjson converter and delivering callbacks on the Android main thread.
 * getRetrofit(long) first adds a trailing slash to the address. If the address differs from the
 * one the cached instances were built for, it drops all of them. It then returns the cached
 * instance for that timeout, or builds and stores a new one. The method is synchronized, so the
 * map and the remembered address are only changed under the class lock.
 */
package com.velbefen.product.newk.base;

import android.os.Handler;
import android.os.Looper;

import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * 网络请求工具：按 BaseConstant.SERVER_URL 创建 Retrofit（fastjson 转换），回调在主线程执行
 */
public class AppTools {
    /**
     * 默认的连接/读写超时（秒）
     */
    private static final long DEFAULT_TIMEOUT = 30L;

    /**
     * 按超时时间缓存的 Retrofit；服务器地址变化后重建
     */
    private static final Map<Long, Retrofit> retrofitMap = new HashMap<>();
    /**
     * The address the cached instances were built for. It is null until the first call, so the
     * first call always takes the clear-and-record branch.
     */
    private static String retrofitBaseUrl = null;

    /**
     * Posts each callback to the main looper, so code in Retrofit enqueue callbacks runs on the UI
     * thread.
     */
    private static final Executor mainThreadExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static Retrofit getRetrofit() {
        return getRetrofit(DEFAULT_TIMEOUT);
    }

    /**
     * @param timeout 连接、读、写的超时时间（秒），上传文件时用较长的时间
     */
    public static synchronized Retrofit getRetrofit(long timeout) {
        String baseUrl = BaseConstant.SERVER_URL;
        // Retrofit 要求基础地址以"/"结尾，接口里的相对路径才能拼在它后面
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // Compares against the normalized address, so changing SERVER_URL at run time rebuilds
        // clients. For example, cached instances for 30 and 120 seconds are both dropped and
        // rebuilt on their next request.
        if (!baseUrl.equals(retrofitBaseUrl)) {
            retrofitMap.clear();
            retrofitBaseUrl = baseUrl;
        }
        // Keyed by the timeout in seconds, so getRetrofit() and getRetrofit(30) share one
        // instance.
        Retrofit retrofit = retrofitMap.get(timeout);
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .callbackExecutor(mainThreadExecutor)
                    .build();
            retrofitMap.put(timeout, retrofit);
        }
        return retrofit;
    }

    /**
     * 默认的公共请求参数（含本地缓存的token）
     */
    public static HashMap<String, Object> getDefaultParams() {
        return ACacheUtils.getDefaultParams();
    }
}
