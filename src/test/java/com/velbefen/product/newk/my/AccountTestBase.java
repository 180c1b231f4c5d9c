package com.velbefen.product.newk.my;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.base.utils.ACacheUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The tests of accounts and the "my" tab start logged out, with the storage permission granted by
 * the user.
 */
public abstract class AccountTestBase extends AppTestBase {

    @Before
    public void loggedOut() {
        ACacheUtils.clearToken();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }
}
