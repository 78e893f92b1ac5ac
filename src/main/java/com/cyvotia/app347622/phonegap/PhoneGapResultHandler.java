package com.cyvotia.app347622.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app347622.config.ModuleConfig;
import com.cyvotia.app347622.section.SectionClickListener;

public final class PhoneGapResultHandler extends SectionClickListener {

	public PhoneGapResultHandler(Activity act, View view) {
		super(act, view);
	}

	@Override
	protected final void openSection(ModuleConfig item, int key) {
		// The chosen section's position goes back as RESULT_FIRST_USER plus the position (0 would be
		// RESULT_CANCELED), then the activity closes with no animation.
		activity.setResult(Activity.RESULT_FIRST_USER + key);
		activity.finish();
		activity.overridePendingTransition(0, 0);

	}

}
