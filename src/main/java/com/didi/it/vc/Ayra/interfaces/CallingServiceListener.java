/*
 * Call events for the app's call UI. As an AyraListener it also gets onReleaseNotice from
 * AyraSDK.releaseSDK and each SDK log line from AyraSDK.log.
 */
package com.didi.it.vc.Ayra.interfaces;

/** Call events of the CallingService. */
public interface CallingServiceListener extends AyraListener {

    void onCallIn();

    void onConnectReady(boolean isLocalStreamQualityPoor);

    void onDisconnectedByError();

    void onSwapCameraByRemote();

    void onHangUpByRemote();

    void onCameraNoPermission();

    void onNewRemoteFeed();

    void onRemoteFeedLeave();
}
