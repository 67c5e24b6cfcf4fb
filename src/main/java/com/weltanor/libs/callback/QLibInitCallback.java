package com.weltanor.libs.callback;

/**
 * 功能：初始化回调接口
 */
public interface QLibInitCallback {
    /**
     * 初始化成功
     */
    void onInitSuccess();

    /**
     * 初始化失败
     */
    void onInitFailed(String msg);


}
