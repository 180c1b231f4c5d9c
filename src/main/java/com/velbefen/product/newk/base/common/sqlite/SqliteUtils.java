/*
 * Lazily creates one LiteOrm instance for the NEWK.db database at schema version 1 and returns
 * that same instance on every later call.
 */
package com.velbefen.product.newk.base.common.sqlite;

import com.velbefen.product.newk.base.utils.AppUtils;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;

public class SqliteUtils {
    private static final String TAG = SqliteUtils.class.getName();
    private static LiteOrm liteOrm = null;

    /**
     * 获取sqlite实例
     *
     * @return
     */
    public static LiteOrm getLiteOrmInstance() {
        // The instance is built on first use from the application Context, so the first call must
        // come after that Context is available.
        if (liteOrm == null) {
            DataBaseConfig config = new DataBaseConfig(AppUtils.getContext(), "NEWK.db");
            config.debugged = true; // 调试信息打印.
            config.dbVersion = 1; // 数据库版本更新之后，onUpgrade方法会执行.
            config.onUpdateListener = null; // 数据库更新监听器.
            liteOrm = LiteOrm.newSingleInstance(config);
        }
        return liteOrm;
    }
}
