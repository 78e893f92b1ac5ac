/*
 * Base for the service object. The constructor registers the object under DESCRIPTOR, so
 * asInterface on a binder from this process returns that same object.
 */
package com.cyvotia.aidl;

import android.os.Binder;
import android.os.IBinder;

/**
 * Local binder for IAudioService: clients in the same process get the service object itself.
 */
public abstract class IAudioServiceBinder extends Binder implements IAudioService {

	private static final String DESCRIPTOR = "com.cyvotia.aidl.IAudioService";

	public IAudioServiceBinder() {
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * A null binder gives null. A binder from another process also gives null, because
	 * queryLocalInterface finds no local object and no proxy is built.
	 */
	public static IAudioService asInterface(IBinder binder) {
		return binder == null ? null : (IAudioService) binder.queryLocalInterface(DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
