/*
 * Callbacks for a login attempt: a QUser on success, a message on failure, account switch or
 * cancel.
 */
package com.weltanor.libs.callback;

import com.weltanor.libs.entity.QUser;

public interface QLoginCallback {
    /**
     * 登录成功
     *
     */
    void onSuccess(QUser qUser);

    /**
     * 登录失败
     */
    void onFail(String msg);

    /**
     * 切换账号
     */
    void onSwitchAccount();

    /**
     * 取消登录
     */
    void onCancel();
}
