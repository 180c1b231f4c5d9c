/*
 * Base class for one loading step. Subclasses implement load; loadSDK runs it, logs a false result
 * or an exception, marks the step complete either way, and then asks SDKLoaderManager to check
 * completion.
 */
package com.velbefen.product.newk.base.common.loader;

import com.velbefen.product.newk.base.utils.LogUtil;

/**
 * 单个SDK的加载器，由SDKLoaderManager在加载线程里调用
 */
public abstract class ExSDKLoader {
    /**
     * Volatile because it is written on the thread running loadSDK and read through isComplete.
     */
    private volatile boolean complete = false;

    /**
     * 加载SDK
     *
     * @return 是否加载成功
     */
    public abstract boolean load();

    /**
     * 执行加载，结束后（成功或失败）通知管理器检查是否全部完成
     */
    public void loadSDK(SDKLoaderManager manager) {
        try {
            if (!load()) {
                LogUtil.e("SDKLoader", getClass().getName() + " 加载失败");
            }
        } catch (Exception e) {
            LogUtil.e("SDKLoader", "loadSDK: ", e);
        }
        // Set before checkComplete, so this loader already counts as done when the manager checks.
        complete = true;
        manager.checkComplete();
    }

    public boolean isComplete() {
        return complete;
    }
}
