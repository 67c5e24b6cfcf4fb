/*
 * Hosts the registration screen with two tabs that swap fragments in the flContenter container,
 * starting with the phone fragment. Both fragments are built once in initViews and reused on each
 * switch. The phone fragment can move to the username tab through the MyListener changeState
 * callback. Leaving by the back control or the back key opens LoginActivity first.
 */
package com.weltanor.libs.platform.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.platform.ui.fragment.PhoneRegisterFragment;
import com.weltanor.libs.platform.ui.fragment.UserNameRegisterFragment;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.ResUtils;

/**
 * 注册activity
 */
public class RegisterActivity extends BaseActivity implements PhoneRegisterFragment.MyListener {
	private TextView btnPhoneNumRegister;
	private TextView btnUserNameRegister;
	private PhoneRegisterFragment phoneNumRegisterFragment;
	private UserNameRegisterFragment userNameRegisterFragment;

	User user = null;


	/**
	 * Set to this in onCreate. The click listeners below read it only at click time, after it is
	 * assigned.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		int viewId = ResUtils.getLayout("weltanor_activity_register",context);
		setContentView(viewId);
		initViews();
	}

	private void initViews() {
		int btnBackId = ResUtils.getId("btnBack",context);
		btnBack = (ImageView) findViewById(btnBackId);
		btnBack.setOnClickListener(backClick);
		int btnPhoneNumRegisterId = ResUtils.getId("btnPhoneNumRegister",context);
		btnPhoneNumRegister = (TextView) findViewById(btnPhoneNumRegisterId);
		btnPhoneNumRegister.setOnClickListener(phoneNumRegisterClick);
		int btnUsernameRegisterId = ResUtils.getId("btnUsernameRegister",context);
		btnUserNameRegister = (TextView) findViewById(btnUsernameRegisterId);
		btnUserNameRegister.setOnClickListener(usernameRegisterClick);
		userNameRegisterFragment = new UserNameRegisterFragment();
		phoneNumRegisterFragment = new PhoneRegisterFragment();
		int fragmentLayoutId = ResUtils.getId("flContenter",context);
		// commitAllowingStateLoss lets the swap go through even if it happens after the activity
		// state has been saved.
		getSupportFragmentManager().beginTransaction().replace(fragmentLayoutId, phoneNumRegisterFragment).commitAllowingStateLoss();
	}

	View.OnClickListener phoneNumRegisterClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The selected tab gets the black colour and the other tab the grey one. ResUtils
			// returns resource ids, which getColor turns into colour values.
			int txtGreenColorId = ResUtils.getColor("black",context);
			int txtGrayColorId = ResUtils.getColor("weltanor_txtGrayColor",context);
			btnPhoneNumRegister.setTextColor(getResources().getColor(txtGreenColorId));
			btnUserNameRegister.setTextColor(getResources().getColor(txtGrayColorId));
			int fragmentLayoutId = ResUtils.getId("flContenter",context);
			getSupportFragmentManager().beginTransaction()
					.replace(fragmentLayoutId, phoneNumRegisterFragment)
					.commitAllowingStateLoss();
		}
	};
	
	View.OnClickListener usernameRegisterClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			changeToUserRegisterFragment();
		}
	};
	View.OnClickListener backClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hides the keyboard before opening LoginActivity and closing this screen;
			// onBackPressed does the same.
			CommonUtils.hideSoftKeyboard(context);
			CommonUtils.openActivity(context, LoginActivity.class);
			finish();
		}
	};
	
	/**
	 * Shared by the username tab click and changeState, so both highlight the username tab and
	 * show the same fragment instance.
	 */
	public void changeToUserRegisterFragment(){
		int txtGreenColorId = ResUtils.getColor("black",context);
		int txtGrayColorId = ResUtils.getColor("weltanor_txtGrayColor",context);
		btnUserNameRegister.setTextColor(getResources().getColor(txtGreenColorId));
		btnPhoneNumRegister.setTextColor(getResources().getColor(txtGrayColorId));
		int fragmentLayoutId = ResUtils.getId("flContenter",context);
		getSupportFragmentManager().beginTransaction()
				.replace(fragmentLayoutId, userNameRegisterFragment)
				.commitAllowingStateLoss();
	}
	
	@Override
	public void onBackPressed() {
		CommonUtils.hideSoftKeyboard(context);
		CommonUtils.openActivity(context, LoginActivity.class);
		super.onBackPressed();
	}

	/**
	 * Called by PhoneRegisterFragment through its MyListener interface.
	 */
	@Override
	public void changeState() {
		changeToUserRegisterFragment();
	}
}
