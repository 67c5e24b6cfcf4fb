/*
 * Shows the phone-binding screen: onCreate loads the layout by resource name, and initViews wires
 * the back button and places a PhoneBindFragement in the flContenter container. The on-screen back
 * button and the system back key both run cancelOrBack before the screen closes, so the shared
 * Config flags are settled the same way on either path.
 */
package com.weltanor.libs.platform.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.platform.ActivityStackManager;
import com.weltanor.libs.platform.ui.fragment.PhoneBindFragement;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.ResUtils;

public class BindActivity extends BaseActivity {
	Context context;
	private PhoneBindFragement phoneBindFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		int resourceId = ResUtils.getLayout("weltanor_activity_bind", context);
		setContentView(resourceId);
		initViews();
	}

	private void initViews() {
		int btnBackId = ResUtils.getId("btnBack", context);
		// 返回按钮
		findViewById(btnBackId).setOnClickListener(backClick);
		//创建一个fragment并且添加到页面上
		phoneBindFragment = new PhoneBindFragement();
		int flContenterId = ResUtils.getId("flContenter", context);
		// commitAllowingStateLoss lets the replace go through even after state was saved, at the
		// cost of the change not being restored then.
		getSupportFragmentManager().beginTransaction().replace(flContenterId , phoneBindFragment).commitAllowingStateLoss();
	}
	
	// 返回按钮点击
	View.OnClickListener backClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			cancelOrBack();
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		cancelOrBack();
		super.onBackPressed();
	}
	
	/**
	 * 点击后退按钮或者取消的时候调此方法
	 */
	private void cancelOrBack() {
		CommonUtils.hideSoftKeyboard(context);
		// A BIND of 1 closes every activity held by the stack manager and resets the flag; any
		// other value only clears isLogout.
		if (Config.BIND == 1) {
			ActivityStackManager.getAppManager().finishAllActivity();
			Config.BIND = 0;
		}else {
			//设置退出登录标志量为false
			Config.isLogout = false;
		}
	}
}
