/*
 * Password-recovery screen that lets the user switch between two recovery methods, phone number or
 * user name, each shown as a fragment in one container. onCreate loads the layout by resource
 * name, then initViews wires the three buttons, builds both fragments once and shows the phone
 * fragment first. A tab click colours the chosen tab green and the other gray, then swaps that
 * tab's fragment into the container. Leaving through the back image or the system back key hides
 * the soft keyboard first.
 */
package com.weltanor.libs.platform.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.platform.ui.fragment.PhonePwdRetrieveFragment;
import com.weltanor.libs.platform.ui.fragment.UserNamePwdRetrieveFragment;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.ResUtils;

/**

 * 找回密码界面

 */

public class RetrievePwdActivity extends BaseActivity {
	
	private TextView  btnPhoneNumRetrieve,btnUsernameRetrieve;
	
	/**
	 * Both fragments are created once in initViews, and each tab click re-adds the same instance
	 * instead of a new one.
	 */
	private PhonePwdRetrieveFragment  phoneNumRetrieveFragment;
	private UserNamePwdRetrieveFragment  userNameRetrieveFragment;
	
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before initViews because every ResUtils lookup below resolves resources through
		// this context.
		context = this;
		int viewId = ResUtils.getLayout("weltanor_activity_retrieve",context);
		setContentView(viewId);
		initViews();
	}
	

	private void initViews(){
		int btnBackId = ResUtils.getId("btnBack",context);
		btnBack = (ImageView)findViewById(btnBackId);
		btnBack.setOnClickListener(backClick);
		
		int btnPhoneNumRetrieveId = ResUtils.getId("btnPhoneNumRetrieve",context);
		btnPhoneNumRetrieve = (TextView)findViewById(btnPhoneNumRetrieveId);
		btnPhoneNumRetrieve.setOnClickListener(phoneNumRegisterClick);
		
		int btnUsernameRetrieveId = ResUtils.getId("btnUsernameRetrieve",context);
		btnUsernameRetrieve = (TextView)findViewById(btnUsernameRetrieveId);
		btnUsernameRetrieve.setOnClickListener(userNameRegisterClick);
		
		userNameRetrieveFragment = new UserNamePwdRetrieveFragment();
		phoneNumRetrieveFragment = new PhonePwdRetrieveFragment();
		
		int fragmentLayoutId = ResUtils.getId("flContenter",context);
		// The phone tab is the default view. commitAllowingStateLoss lets the commit go ahead even
		// after the activity state is saved, at the cost of that change not being restored.
		getSupportFragmentManager().beginTransaction().replace(fragmentLayoutId, phoneNumRetrieveFragment).commitAllowingStateLoss();
		
	}
	
	View.OnClickListener phoneNumRegisterClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// ResUtils turns the colour name into a resource ID, and getResources().getColor turns
			// that ID into the actual colour value.
			int txtGreenColorId = ResUtils.getColor("weltanor_txtGreenColor",context);
			int txtGrayColorId = ResUtils.getColor("weltanor_txtGrayColor",context);
			btnPhoneNumRetrieve.setTextColor(getResources().getColor(txtGreenColorId));
			btnUsernameRetrieve.setTextColor(getResources().getColor(txtGrayColorId));
			int fragmentLayoutId = ResUtils.getId("flContenter",context);
			getSupportFragmentManager().beginTransaction().replace(fragmentLayoutId, phoneNumRetrieveFragment).commitAllowingStateLoss();
		}
	};
	
	View.OnClickListener userNameRegisterClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int  txtGreenColorId = ResUtils.getColor("weltanor_txtGreenColor",context);
			int txtGrayColorId = ResUtils.getColor("weltanor_txtGrayColor",context);
			btnUsernameRetrieve.setTextColor(getResources().getColor(txtGreenColorId));
			btnPhoneNumRetrieve.setTextColor(getResources().getColor(txtGrayColorId));
			// The container ID is looked up again on each click rather than kept in a field.
			int fragmentLayoutId = ResUtils.getId("flContenter",context);
			getSupportFragmentManager().beginTransaction().replace(fragmentLayoutId, userNameRetrieveFragment).commitAllowingStateLoss();
		}
	};

	

	View.OnClickListener backClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Hides the keyboard before finishing, the same step onBackPressed takes, so both ways
			// out behave alike.
			backOrCancle();
			finish();
		}
	};
	
	
	@Override
	public void onBackPressed() {
		backOrCancle();
		super.onBackPressed();
	}
	
	/**
	 * Shared exit step for the back image and the system back key.
	 */
	private void backOrCancle() {
		CommonUtils.hideSoftKeyboard(context);
		
	}
}
