package com.weltanor.libs.callback;

/**
 * 功能：充值回调接口
 */
public interface QPayCallback {
    /**
     * 成功充值
     */
    void onSuccess(String msg);

    /**
     * 充值失败
     */
    void onFail(String msg);

    /**
     * 取消充值
     */
    void onCancel();
}
