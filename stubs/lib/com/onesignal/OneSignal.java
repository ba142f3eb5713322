// Stand-in for the OneSignal push SDK (com.onesignal:OneSignal), which is not served here. It is a
// push service and is not rebuilt: init() keeps the "notification opened" handler, and
// handleNotificationOpened() plays the part of the push server and the device, handing an opened
// notification's payload to that handler. It shows and receives no notifications itself.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
    private static NotificationOpenedHandler notificationOpenedHandler;

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Delivers a notification the user opened, with its additional data (may be null) and launch
     * URL (may be null), to the handler that init() kept.
     */
    public static void handleNotificationOpened(JSONObject additionalData, String launchURL) {
        if (notificationOpenedHandler == null)
            throw new IllegalStateException("OneSignal.startInit(...).init() has not set a NotificationOpenedHandler");
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.additionalData = additionalData;
        payload.launchURL = launchURL;
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        notificationOpenedHandler.notificationOpened(result);
    }

    public static class Builder {
        private NotificationOpenedHandler openedHandler;

        private Builder() {
        }

        /** How notifications received in the foreground are shown; nothing is shown here. */
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        /** The prompt about missing Google Play services; there is none here. */
        public Builder disableGmsMissingPrompt(boolean disable) {
            return this;
        }

        public void init() {
            notificationOpenedHandler = openedHandler;
        }
    }
}
