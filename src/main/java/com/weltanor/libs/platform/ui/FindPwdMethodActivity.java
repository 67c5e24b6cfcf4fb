/*
 * Lets the user pick how to recover a password: by phone, through customer service, or back to
 * login. Each button opens its target with CommonUtils.openActivity and then finishes this screen,
 * so the chooser never stays under the screen it opened; those screens reopen it on their own back
 * paths.
 */
package com.weltanor.libs.platform.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.ResUtils;

public class FindPwdMethodActivity extends BaseActivity {

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		int resourceId = ResUtils.getLayout("weltanor_activity_find_pwd_method", this);
		setContentView(resourceId);
		initViews();
	}

	private void initViews() {
		// 通过手机找回密码按钮
		int backId = ResUtils.getId("btnFindByPhone", this);
		findViewById(backId).setOnClickListener(findByPhoneClick);
		// 通过客户服务找回密码的按钮
		int btnFindByServiceId = ResUtils.getId("btnFindByService", this);
		findViewById(btnFindByServiceId).setOnClickListener(findByServiceClick);
		// 返回按钮
		int ivBackId = ResUtils.getId("ivBack", this);
		findViewById(ivBackId).setOnClickListener(backClick);
	}

	/** 通过手机找回密码按钮点击 */
	private View.OnClickListener findByPhoneClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishing here is why FindPwdByPhoneActivity has to reopen this screen when the user
			// goes back.
			CommonUtils.openActivity(context, FindPwdByPhoneActivity.class);
			finish();
		}
	};

	/** 通过客户服务找回密码按钮点击 */
	private View.OnClickListener findByServiceClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CommonUtils.openActivity(context, FindPwdByServiceActivity.class);
			finish();
		}
	};

	/** 返回按钮点击 */
	private View.OnClickListener backClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CommonUtils.openActivity(context, LoginActivity.class);
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		// The system back key also goes to LoginActivity, the same as the on-screen back button.
		CommonUtils.openActivity(context, LoginActivity.class);
		finish();
		super.onBackPressed();
	}
}
