package com.weltanor.libs.platform.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * 平台SDK页面fragment的基类，提供加载框。
 */
public class BaseFragment extends Fragment {
    protected Dialog loadingDialog;

    /**
     * 显示加载框
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage("加载中...");
            dialog.setCancelable(false);
            loadingDialog = dialog;
        }
        loadingDialog.show();
    }

    /**
     * 关闭加载框
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
