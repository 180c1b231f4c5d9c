package com.velbefen.product.newk.my;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.utils.ACacheUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;

/**
 * The tests of accounts and the "my" tab start logged out, with the storage permission granted by
 * the user, and end only when the app's requests have been answered: a request still on its way
 * would reach the next test's emptied backend, hear "log in again" and log that test out.
 */
public abstract class AccountTestBase extends AppTestBase {

    @Before
    public void loggedOut() {
        ACacheUtils.clearToken();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void requestsAnswered() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (running() == 0) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private static int running() {
        return ((OkHttpClient) AppTools.getRetrofit().callFactory()).dispatcher().runningCallsCount()
                + ((OkHttpClient) AppTools.getRetrofit(600L).callFactory()).dispatcher().runningCallsCount();
    }
}
