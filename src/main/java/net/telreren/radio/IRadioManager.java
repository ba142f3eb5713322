/*
 * Declares the contract for a radio player: callers register listeners, connect, start a stream by
 * URL, stop it, disconnect, and control a playback notification and logging.
 */
package net.telreren.radio;

import android.graphics.Bitmap;

interface IRadioManager {

	public void registerListener(RadioListener listener);

	public void unregisterListener(RadioListener listener);

	public void connect();

	public boolean isPlaying();

	public void startRadio(String streamUrl);

	public void stopRadio();

	public void disconnect();

	public void enableNotification(boolean enabled);

	public void updateNotification(String radioName, String trackName, int artResource);

	public void updateNotification(String radioName, String trackName, Bitmap artBitmap);

	public void setLogging(boolean enable);
}
