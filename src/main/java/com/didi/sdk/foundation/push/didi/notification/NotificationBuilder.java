/*
 * Declares three ways to build an Android Notification (default, silent and alert), leaving each
 * build to implementations.
 */
package com.didi.sdk.foundation.push.didi.notification;

import android.app.Notification;

public interface NotificationBuilder {

    Notification buildDefaultNotification();

    Notification buildSilentNotification();

    Notification buildAlertNotification();
}
