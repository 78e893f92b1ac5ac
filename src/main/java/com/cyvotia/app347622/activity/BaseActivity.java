/*
 * Base for activities: removes the window title and creates one BaseActivityHandler per instance,
 * exposed by getHandler, with handleMessage as an empty hook for subclasses to override.
 */
package com.cyvotia.app347622.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class BaseActivity extends Activity {
	
	private Handler handler = new BaseActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void handleMessage(Message message) {
	}
	
	public final Handler getHandler() {
		return handler;
	}
}
