package com.weltanor.libs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.weltanor.libs.config.Config;
import com.weltanor.libs.platform.ActivityStackManager;
import com.weltanor.libs.platform.ui.BindActivity;

/**
 * 平台SDK界面的基类：登记到ActivityStackManager，提供加载框和支付后的绑定入口。
 */
public class BaseActivity extends FragmentActivity {
    protected ImageView btnBack;
    protected Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getAppManager().removeActivity(this);
    }

    /**
     * 显示加载框
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            ProgressDialog dialog = new ProgressDialog(this);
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

    /**
     * 支付界面关闭时绑定账号：为当前登录用户打开绑定界面（Config.BIND_PAY），并关闭当前界面
     */
    public void bindAccount(Activity activity) {
        Config.BIND = Config.BIND_PAY;
        Bundle bundle = new Bundle();
        bundle.putParcelable("bind_user", Config.getConfig().getCurrentLoginUser());
        Intent intent = new Intent(activity, BindActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }
}
