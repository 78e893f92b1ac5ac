/*
 * Activity group that runs PhoneGapActivity embedded inside itself, passing on the extras it was
 * started with.
 */
package com.cyvotia.app347622.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

public class PhoneGapActivityGroup extends ActivityGroup {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, PhoneGapActivity.class);
		intent.putExtras(getIntent().getExtras());
		// The started child's decor view becomes this group's content.
		setContentView(getLocalActivityManager().startActivity(
				"PhoneGapActivity",
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		
	}
	
	
}
