package com.velbefen.product.newk.my;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.sqlite.SqliteUtils;
import com.velbefen.product.newk.base.utils.ACacheUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The tests of accounts and the "my" tab start as a new install whose user has granted the storage
 * permission: no token, a new database handle (SqliteUtils keeps one in a static field), no screen
 * that has asked for the login yet.
 */
public abstract class AccountTestBase extends AppTestBase {

    @Before
    public void freshInstall() throws Exception {
        Field liteOrm = SqliteUtils.class.getDeclaredField("liteOrm");
        liteOrm.setAccessible(true);
        liteOrm.set(null, null);
        ACacheUtils.clearToken();
        BaseConstant.IS_LOGIN = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }
}
