/*
 * Callbacks for logout results, each carrying a message string.
 */
package com.weltanor.libs.callback;

public interface QLogoutCallback {
    //退出成功回调
    void onSuccess(String msg);
    //退出失败回调
    void onFail(String msg);
}
