/*
 * Base for callback objects passed to IAudioService.setCallback. The constructor attaches the
 * object under DESCRIPTOR, so queryLocalInterface on it returns the object itself.
 */
package com.cyvotia.aidl;

import android.os.Binder;
import android.os.IBinder;

/**
 * Local binder for IAudioServiceCallback, handed to the service in the same process.
 */
public abstract class IAudioServiceCallbackBinder extends Binder implements IAudioServiceCallback {

	private static final String DESCRIPTOR = "com.cyvotia.aidl.IAudioServiceCallback";

	public IAudioServiceCallbackBinder() {
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
