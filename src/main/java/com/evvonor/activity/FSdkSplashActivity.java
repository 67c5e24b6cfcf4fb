/*
 * Shows a full-screen channel logo, then two seconds later starts the activity whose class name is
 * read from the manifest metadata entry FSDK_MAINACTIVITY and closes itself. The screen
 * orientation is set from another metadata value before the view is built. Destroying the activity
 * early cancels the pending launch.
 */
package com.evvonor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvonor.config.Key;
import com.evvonor.utils.Utils;

/**
 * 渠道logo
 * 
 */
public class FSdkSplashActivity extends Activity {

	private static final String MAIN_META = "FSDK_MAINACTIVITY";
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int screenType = Utils.getIntMetaData(this, Key.META_NAME_GAMESCREEN);
		// Only a value of 0 gives portrait; every other value gives landscape.
		setRequestedOrientation(screenType == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		ImageView img = new ImageView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		img.setLayoutParams(params);
		// The drawable is looked up by its name at run time in the app's own package, so each
		// build can supply its own image under that name.
		img.setBackgroundResource(getResources().getIdentifier(
				"evvonor_channel_logo", "drawable", getApplicationInfo().packageName));
		setContentView(img);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClassName(FSdkSplashActivity.this,
						Utils.getStrMetaData(FSdkSplashActivity.this, MAIN_META));
				startActivity(intent);
				finish();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// Clearing every queued callback keeps the delayed launch from running after the activity
		// is gone, for example when the user backs out within the two seconds.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
