/*
 * Runs SDK loaders on one background thread and lets a caller wait for all of them before showing
 * the next screen. start calls each added loader's loadSDK in order and passes this manager.
 * Loaders call checkComplete, which sets loadDown through goUI in an AsyncTask's onPostExecute
 * once every loader reports complete. goNextUI polls that flag.
 */
package com.velbefen.product.newk.base.common.loader;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK加载的管理类，用于检测和管理多个sdk的加载
 *
 */
public class SDKLoaderManager {

    private boolean loadDown = false;
    List<ExSDKLoader> loaderList = new ArrayList<>();
    private NextActivityUI nexUI;

    public SDKLoaderManager(NextActivityUI nexUI) {
        this.nexUI = nexUI;
    }

    public SDKLoaderManager addLoader(ExSDKLoader loader) {
        loaderList.add(loader);
        return this;
    }

    public void start() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (ExSDKLoader loader : loaderList) {
                    loader.loadSDK(SDKLoaderManager.this);
                }

            }
        };
        thread.start();
    }

    /**
     * It is synchronized so concurrent loaders check the list one at a time, and each call made
     * after all loaders are complete posts another goUI, which only sets the flag again.
     */
    synchronized public void checkComplete() {
        boolean isOk = true;
        for (ExSDKLoader loader : loaderList) {
            if (!loader.isComplete()) {
                isOk = false;
            }
        }
        if (isOk) {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    goUI();
                }
            }.execute();

        }
    }

    public void goUI() {
        loadDown = true;
    }

    /**
     * It blocks the calling thread, calling itself every 500 ms, until loadDown is set, and an
     * interrupt ends the wait without calling showUI.
     */
    public void goNextUI() {
        if (loadDown) {
            nexUI.showUI();
        } else {
            try {
                Thread.sleep(500);
                goNextUI();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static interface NextActivityUI {
        void showUI();
    }
}
