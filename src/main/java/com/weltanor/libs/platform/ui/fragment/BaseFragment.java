/*
 * Base class for SDK fragments that sends loading-dialog calls to the host activity, which must be
 * a BaseActivity.
 */
package com.weltanor.libs.platform.ui.fragment;

import android.support.v4.app.Fragment;

import com.weltanor.libs.BaseActivity;

/**
 * 平台SDK页面fragment的基类：加载框用所在界面（BaseActivity）的加载框。
 */
public class BaseFragment extends Fragment {

    public void showLoadingDialog() {
        ((BaseActivity) getActivity()).showLoadingDialog();
    }

    public void dismissLoadingDialog() {
        ((BaseActivity) getActivity()).dismissLoadingDialog();
    }
}
