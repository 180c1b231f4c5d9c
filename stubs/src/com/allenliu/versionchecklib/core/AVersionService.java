// Stand-in for the versionchecklib library's AVersionService: posts the check and hands the answer to the subclass.
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * On start it POSTs the params as JSON to the request URL off the main thread; a 2xx answer's body
 * goes to onResponses on the main thread, any other outcome stops the service.
 */
public abstract class AVersionService extends Service {
    public static final String VERSION_PARAMS_KEY = "VERSION_PARAMS_KEY";
    /** Extras of the intent that showVersionDialog sends to the custom download activity. */
    public static final String EXTRA_DOWNLOAD_URL = "downloadUrl";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_UPDATE_MSG = "text";
    public static final String EXTRA_PARAM_BUNDLE = "paramBundle";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VersionParams params;

    public abstract void onResponses(AVersionService service, String response);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        params = intent == null ? null : (VersionParams) intent.getSerializableExtra(VERSION_PARAMS_KEY);
        if (params == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestVersion();
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void requestVersion() {
        Request request = new Request.Builder()
                .url(params.requestUrl)
                .post(RequestBody.create(JSON, new JSONObject(params.requestParams).toString()))
                .build();
        String body = null;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                body = response.body().string();
            }
        } catch (IOException e) {
            body = null;
        }
        final String answer = body;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (answer != null) {
                    onResponses(AVersionService.this, answer);
                } else {
                    stopSelf();
                }
            }
        });
    }

    /** Opens the custom download activity with the new version's URL, title, text and bundle. */
    public void showVersionDialog(String downloadUrl, String title, String updateMsg, Bundle paramBundle) {
        Intent intent = new Intent(this, params.customDownloadActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DOWNLOAD_URL, downloadUrl);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_UPDATE_MSG, updateMsg);
        intent.putExtra(EXTRA_PARAM_BUNDLE, paramBundle);
        startActivity(intent);
    }
}
