// Stand-in for OneSignal's OSNotificationOpenResult (com.onesignal:OneSignal, not served here):
// what the handler gets when the user opens a notification. Built by
// OneSignal.handleNotificationOpened.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
