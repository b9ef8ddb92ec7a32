/*
 * Hosts a SettingView and routes the Back key through the sound-options layout while that layout
 * is showing.
 */
package com.alnolia.rummy.setting;

import android.os.Bundle;
import android.view.View;

import com.alnolia.rummy.R;
import com.alnolia.rummy.activities.BaseActivity;

public class SettingActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new SettingView(this, false));
	}
	@Override
	public void onBackPressed() {
		View view = findViewById(R.id.layoutSoundOptions);
		// While the layout is visible, Back goes to its click handler; otherwise the activity's
		// default Back runs.
		if ( view.getVisibility()==View.VISIBLE ) {
			view.performClick();
		}
		else {
			super.onBackPressed();
		}
	}
	
}
