/*
 * Declares the calls a client makes on the audio service: hand it urls and a title with init, then
 * load, play, pause, resume, seek and release, query duration, buffering and play state, and
 * switch progress tracking on or off. Events come back through the one IAudioServiceCallback given
 * to setCallback.
 */
package com.cyvotia.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Calls the app makes on its audio service; the service runs in the app's own process.
 */
public interface IAudioService extends IInterface {

	void init(String feedUrl, String audioUrl, String title, String entryUrl) throws RemoteException;

	String getCurrentUrl() throws RemoteException;

	void seekTo(int progress) throws RemoteException;

	int getDuration() throws RemoteException;

	float getBufferProgress() throws RemoteException;

	boolean isPlaying() throws RemoteException;

	void load() throws RemoteException;

	void startProgressTracking() throws RemoteException;

	void stopProgressTracking() throws RemoteException;

	void play() throws RemoteException;

	void pause() throws RemoteException;

	void resume() throws RemoteException;

	void release() throws RemoteException;

	void setCallback(IAudioServiceCallback callback) throws RemoteException;

	void clearCallback() throws RemoteException;
}
