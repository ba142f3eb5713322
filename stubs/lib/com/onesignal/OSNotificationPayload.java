// Stand-in for OneSignal's OSNotificationPayload (com.onesignal:OneSignal, not served here): the
// notification's additional data and launch URL, either of which may be null.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
    public String launchURL;
}
