/*
 * Shows a customer-service recovery screen whose only action is going back. The back button and
 * the system back key both reopen FindPwdMethodActivity before this screen closes, because that
 * chooser finished itself when it opened this one.
 */
package com.weltanor.libs.platform.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.ResUtils;

/**
 * 客户服务找回密码
 *
 */
public class FindPwdByServiceActivity extends BaseActivity {

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		int resourceId = ResUtils.getLayout("weltanor_activity_find_pwd_by_service", context);
		setContentView(resourceId);
		initViews();
	}

	private void initViews() {
		int backId = ResUtils.getId("ivBack", context);
		// 返回按钮
		findViewById(backId).setOnClickListener(backClick);
	}

	/** 返回按钮点击 */
	private View.OnClickListener backClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// finish leaves the reopened chooser in place of this screen.
			CommonUtils.openActivity(context, FindPwdMethodActivity.class);
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		CommonUtils.openActivity(context, FindPwdMethodActivity.class);
		super.onBackPressed();
	}
}
