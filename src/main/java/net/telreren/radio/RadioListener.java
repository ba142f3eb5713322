/*
 * Callbacks a radio player invokes as it connects, loads, starts, stops, receives stream metadata
 * or fails.
 */
package net.telreren.radio;

public interface RadioListener {

    public void onRadioConnected();

    public void onRadioLoading();

    public void onRadioStarted();

    public void onRadioStopped();

    public void onMetaDataReceived(String key, String value);

    public void onError();
}
