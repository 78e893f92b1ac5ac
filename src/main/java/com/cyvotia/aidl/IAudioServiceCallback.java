/*
 * Lists the events the audio service reports to the client registered through
 * IAudioService.setCallback: prepared, started, paused, resumed, seek done, completed, released,
 * an error with a message, and float progress for playback and buffering.
 */
package com.cyvotia.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events the audio service sends to its bound client.
 */
public interface IAudioServiceCallback extends IInterface {

	void onStarted() throws RemoteException;

	void onSeekComplete() throws RemoteException;

	void onResumed() throws RemoteException;

	void onReleased() throws RemoteException;

	void onProgress(float progress) throws RemoteException;

	void onPrepared() throws RemoteException;

	void onPaused() throws RemoteException;

	void onError(String message) throws RemoteException;

	void onCompletion() throws RemoteException;

	void onBufferingUpdate(float progress) throws RemoteException;
}
