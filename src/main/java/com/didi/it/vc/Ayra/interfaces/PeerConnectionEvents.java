package com.didi.it.vc.Ayra.interfaces;

import org.webrtc.IceCandidate;
import org.webrtc.RTCStatsReport;
import org.webrtc.SessionDescription;

/** What the peer connection (RtcPeerManager) reports to the calling service. */
public interface PeerConnectionEvents {

    /** A remote track or stream arrived. */
    void onRemoteSurfaceReady();

    /** The peer connection was released. */
    void onRemoteSurfaceDestroyed();

    /** The local description is set: send it to the far side. */
    void sendSdp(SessionDescription sessionDescription);

    /** A local candidate was gathered: send it to the far side. */
    void sendCandidate(IceCandidate iceCandidate);

    /** ICE connected. */
    void onSessionStart();

    void onSessionReady();

    /** ICE disconnected. */
    void onSessionHangup();

    void onSessionFailed(String reason);

    /** The camera facing changed: mirror the local preview for the front camera. */
    void setLocalMirror(boolean mirror);

    void onStatsReport(RTCStatsReport rtcStatsReport);

    void onIceCandidatesRemoved(IceCandidate[] iceCandidates);
}
