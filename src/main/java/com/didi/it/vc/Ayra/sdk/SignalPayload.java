package com.didi.it.vc.Ayra.sdk;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import java.util.List;

/** One remote signal: the ICE servers to use and the remote description or candidates it carries. */
class SignalPayload {

    final List<PeerConnection.IceServer> iceServers;
    final boolean initiator;
    final SessionDescription remoteDescription;
    final List<IceCandidate> remoteCandidates;

    SignalPayload(List<PeerConnection.IceServer> iceServers, boolean initiator,
                  SessionDescription remoteDescription, List<IceCandidate> remoteCandidates) {
        this.iceServers = iceServers;
        this.initiator = initiator;
        this.remoteDescription = remoteDescription;
        this.remoteCandidates = remoteCandidates;
    }
}
