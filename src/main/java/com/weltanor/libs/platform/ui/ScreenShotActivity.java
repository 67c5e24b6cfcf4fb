/*
 * Dialog-style screen that shows a reminder built from a format string resource and a name taken
 * from the launching intent. On confirm it captures the whole window as a bitmap, saves it to the
 * device image store through MediaStore, and closes.
 */
package com.weltanor.libs.platform.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.utils.ResUtils;

public class ScreenShotActivity extends BaseActivity {
	
	Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		int layoutId = ResUtils.getLayout("guest_screen_shot_dialog", context);
		this.setContentView(layoutId);
		String name = this.getIntent().getStringExtra("");
		
		int rootId = ResUtils.getId("rootId", context);
		final RelativeLayout rlRoot = (RelativeLayout)this.findViewById(rootId);
		
		int tvReminderId = ResUtils.getId("tvReminderContent", context);
		TextView tvReminderContent = (TextView)this.findViewById(tvReminderId);
		String content = ResUtils.getString("weltanor_reminder_content", context);
		// String.format fills the resource text's placeholder with name, and a null name is
		// printed as "null".
		content = String.format(content, name);
		tvReminderContent.setText(content);
		
		int tvConfirmId = ResUtils.getId("tvConfirm", context);
		TextView tvConfirm = (TextView)this.findViewById(tvConfirmId);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//这个root是根布局，这里获取根布局的截图  
		        View screenView = rlRoot.getRootView();  
		        // getRootView climbs to the window's top view, so the capture covers the whole
		        // window. The drawing cache has to be enabled and built before getDrawingCache can
		        // return a bitmap.
		        screenView.setDrawingCacheEnabled(true);  
		        screenView.buildDrawingCache();  
		        Bitmap bitmap = screenView.getDrawingCache();  
		        // getDrawingCache can return null, for example for a view with no size, and then
		        // nothing is saved.
		        if (bitmap != null) {  
		            // The image is stored with the fixed title "name" and description
		            // "description".
		            MediaStore.Images.Media.insertImage(getContentResolver(),bitmap, "name", "description");  
		        }
		        
		        // Closes the screen whether or not an image was saved.
		        ScreenShotActivity.this.finish();
			}
		});
	}
}
