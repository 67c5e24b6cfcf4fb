package com.weltanor.libs.callback;

/**
 * 功能：退出游戏 回调接口
 */
public interface QExitListener {


    /**
     * 退出游戏
     */
    void onExitSuccess();

    /**
     * 取消退出游戏
     */
    void onExitFailed();
}
