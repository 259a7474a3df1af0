/*
 * Call control: listeners added here hear the call events. Each answer, call-out and hang-up
 * method returns an int status. The SurfaceViewRenderer arguments are the views that show remote
 * and local video, while pickUpCallingAudio answers with no views at all.
 */
package com.didi.it.vc.Ayra.interfaces;

import android.content.Context;
import android.content.Intent;

import org.webrtc.SurfaceViewRenderer;

/** Answering, rejecting and ending calls. */
public interface CallingService {

    void addListener(CallingServiceListener listener);

    void removeListener(CallingServiceListener listener);

    /**
     * Overload for answering with several remote views at once; addPeerSurfaceView takes one more
     * remote view.
     */
    int pickUpCalling(Context context, SurfaceViewRenderer[] remotes, SurfaceViewRenderer local, Intent mediaIntent);

    int addPeerSurfaceView(SurfaceViewRenderer remote);

    int pickUpCalling(Context context, SurfaceViewRenderer remote, SurfaceViewRenderer local);

    int pickUpCalling(Context context, SurfaceViewRenderer remote, SurfaceViewRenderer local, Intent mediaIntent);

    int callOut(Context context, SurfaceViewRenderer remote, int videoLevel, String deviceId);

    /**
     * This callOut names a user and a token instead of a device id; audioOnly is also offered by
     * the device-id overload below.
     */
    int callOut(Context context, SurfaceViewRenderer remote, int videoLevel, String userId, String token, boolean audioOnly);

    int callOut(Context context, SurfaceViewRenderer remote, int videoLevel, String deviceId, boolean audioOnly);

    int pickUpCallingAudio(Context context);

    int rejectCalling();

    int hangupCalling();

    /**
     * AyraSDK calls this when its pipe monitor reports the monitor lost.
     */
    int hangupByNetworkLost();
}
