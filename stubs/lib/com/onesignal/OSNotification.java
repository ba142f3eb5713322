// Stand-in for OneSignal's OSNotification (com.onesignal:OneSignal, not served here): the opened
// notification, holding its payload.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
