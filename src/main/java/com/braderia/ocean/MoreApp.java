/*
 * Starts the ad SDK and shows a full-screen ad as soon as the activity is created, then closes
 * itself on a later resume and releases the SDK when destroyed.
 */
package com.braderia.ocean;

import android.app.TabActivity;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.appflood.AppFlood;

public class MoreApp extends TabActivity implements CompoundButton.OnCheckedChangeListener{

	/**
	 * The first onResume follows onCreate directly, before the ad is dismissed, so it must be
	 * skipped.
	 */
	private boolean firstResume = true;

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppFlood.initialize(this, "YOUR_APPFLOOD_APP_KEY", "YOUR_APPFLOOD_SECRET_KEY", 159);
		AppFlood.showFullScreen(this);
	}
	
	protected void onDestroy() {
		AppFlood.destroy();
		super.onDestroy();
	}
	protected void onResume() {
		super.onResume();
		// Close the screen once the user comes back from the full-screen ad
		if (firstResume) {
			firstResume = false;
		} else {
			finish();
		}
		
	}
	

}
