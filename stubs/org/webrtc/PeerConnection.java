/* Stand-in for Google WebRTC (org.webrtc), which cannot run on the JVM: it completes the offer/answer and ICE exchange that the code drives and carries no media. */
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A peer connection without media or network. Descriptions are checked against the signaling
 * state and answered with a real SDP built from the remote offer's m-lines. After the local
 * description is set, one candidate per m-line is "gathered" (a documentation address, 192.0.2.0/24,
 * typ host, or typ relay when the configuration asks for relay only). ICE goes CHECKING and then
 * CONNECTED once both descriptions are set and a remote candidate was added. Observer and
 * SdpObserver callbacks come on this connection's own signaling thread, as in WebRTC.
 */
public class PeerConnection {

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum KeyType { RSA, ECDSA }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        @Deprecated
        public IceServer(String uri, String username, String password) {
            this.urls = Collections.singletonList(uri);
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public KeyType keyType = KeyType.ECDSA;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    private final RTCConfiguration config;
    private final Observer observer;
    private final ExecutorService signaling = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "webrtc-signaling");
        t.setDaemon(true);
        return t;
    });
    private final List<MediaStreamTrack> localTracks = new ArrayList<MediaStreamTrack>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<IceCandidate>();
    private final Random random = new Random();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private boolean gathered;
    private boolean disposed;

    PeerConnection(RTCConfiguration config, Observer observer) {
        this.config = config;
        this.observer = observer;
    }

    private void post(Runnable r) {
        if (!signaling.isShutdown()) {
            signaling.execute(r);
        }
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public synchronized SignalingState signalingState() {
        return signalingState;
    }

    public synchronized IceConnectionState iceConnectionState() {
        return iceState;
    }

    public synchronized boolean addStream(MediaStream stream) {
        if (stream == null) {
            throw new NullPointerException("stream");
        }
        localTracks.addAll(stream.audioTracks);
        localTracks.addAll(stream.videoTracks);
        return true;
    }

    public synchronized void removeStream(MediaStream stream) {
        if (stream == null) {
            throw new NullPointerException("stream");
        }
        localTracks.removeAll(stream.audioTracks);
        localTracks.removeAll(stream.videoTracks);
    }

    /**
     * The stream ids are ignored and onRenegotiationNeeded is never raised, whereas WebRTC ties
     * the track to those streams and asks the observer to renegotiate.
     */
    public synchronized RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (track == null) {
            throw new NullPointerException("track");
        }
        localTracks.add(track);
        return new RtpSender(track);
    }

    /** The local tracks currently sent (an audio track removed by mute is gone from here). */
    public synchronized List<MediaStreamTrack> getLocalTracks() {
        return new ArrayList<MediaStreamTrack>(localTracks);
    }

    private synchronized boolean hasLocal(String kind) {
        for (MediaStreamTrack t : localTracks) {
            if (t.kind().equals(kind)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Audio is always offered and only a mandatory OfferToReceiveVideo of "true" is read; WebRTC
     * adds an audio section only for a local audio track or OfferToReceiveAudio.
     */
    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        final boolean video = hasLocal("video") || wants(constraints, "OfferToReceiveVideo");
        post(() -> {
            StringBuilder sb = header();
            sb.append("a=group:BUNDLE 0").append(video ? " 1" : "").append("\r\n");
            section(sb, "audio", "0", "111", new String[] {"a=rtpmap:111 opus/48000/2"}, "sendrecv", "actpass");
            if (video) {
                section(sb, "video", "1", "96", new String[] {"a=rtpmap:96 VP8/90000"}, "sendrecv", "actpass");
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sb.toString()));
        });
    }

    private static boolean wants(MediaConstraints c, String key) {
        if (c == null) {
            return false;
        }
        for (MediaConstraints.KeyValuePair p : c.mandatory) {
            if (p.getKey().equals(key)) {
                return "true".equals(p.getValue());
            }
        }
        return false;
    }

    /**
     * Every payload type and codec line of the offer is copied back unchanged and the constraints
     * are ignored, whereas WebRTC answers only with codecs it supports.
     */
    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            SessionDescription remote;
            synchronized (PeerConnection.this) {
                remote = remoteDescription;
                if (remote == null || remote.type != SessionDescription.Type.OFFER
                        || signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                    remote = null;
                }
            }
            if (remote == null) {
                sdpObserver.onCreateFailure("CreateAnswer called without a remote offer");
                return;
            }
            List<Section> sections = parse(remote.description);
            StringBuilder sb = header();
            StringBuilder bundle = new StringBuilder("a=group:BUNDLE");
            for (Section s : sections) {
                bundle.append(' ').append(s.mid);
            }
            sb.append(bundle).append("\r\n");
            for (Section s : sections) {
                String dir = hasLocal(s.kind) ? "sendrecv" : "recvonly";
                section(sb, s.kind, s.mid, s.payloads, s.codecLines.toArray(new String[0]), dir, "active");
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sb.toString()));
        });
    }

    private StringBuilder header() {
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\n");
        sb.append("o=- ").append(Math.abs(random.nextLong())).append(" 2 IN IP4 127.0.0.1\r\n");
        sb.append("s=-\r\n");
        sb.append("t=0 0\r\n");
        return sb;
    }

    /**
     * The sections carry no a=fingerprint line, which WebRTC requires of a remote description when
     * DTLS is on, so only this stub's setRemoteDescription, which looks just for an m= line, takes
     * them.
     */
    private void section(StringBuilder sb, String kind, String mid, String payloads, String[] codecLines,
                         String direction, String setup) {
        sb.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(payloads).append("\r\n");
        sb.append("c=IN IP4 0.0.0.0\r\n");
        sb.append("a=ice-ufrag:").append(Integer.toHexString(random.nextInt())).append("\r\n");
        sb.append("a=ice-pwd:").append(Long.toHexString(random.nextLong())).append(Long.toHexString(random.nextLong())).append("\r\n");
        sb.append("a=setup:").append(setup).append("\r\n");
        sb.append("a=mid:").append(mid).append("\r\n");
        sb.append("a=").append(direction).append("\r\n");
        sb.append("a=rtcp-mux\r\n");
        for (String l : codecLines) {
            sb.append(l).append("\r\n");
        }
    }

    private static final class Section {
        String kind;
        String mid;
        String payloads = "";
        final List<String> codecLines = new ArrayList<String>();
    }

    private static List<Section> parse(String sdp) {
        List<Section> out = new ArrayList<Section>();
        Section cur = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                cur = new Section();
                String[] parts = line.substring(2).split(" ");
                cur.kind = parts[0];
                StringBuilder pts = new StringBuilder();
                for (int i = 3; i < parts.length; i++) {
                    pts.append(i > 3 ? " " : "").append(parts[i]);
                }
                cur.payloads = pts.toString();
                cur.mid = String.valueOf(out.size());
                out.add(cur);
            } else if (cur != null && line.startsWith("a=mid:")) {
                cur.mid = line.substring(6).trim();
            } else if (cur != null && (line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:") || line.startsWith("a=rtcp-fb:"))) {
                cur.codecLines.add(line);
            }
        }
        return out;
    }

    /**
     * Only an OFFER from STABLE and an ANSWER from HAVE_REMOTE_OFFER succeed, so PRANSWER and
     * rollback fail here though WebRTC accepts them, and the description text is never checked.
     */
    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(() -> {
            String error = null;
            SignalingState next = null;
            synchronized (PeerConnection.this) {
                if (signalingState == SignalingState.CLOSED) {
                    error = "closed";
                } else if (sdp.type == SessionDescription.Type.OFFER && signalingState == SignalingState.STABLE) {
                    next = SignalingState.HAVE_LOCAL_OFFER;
                } else if (sdp.type == SessionDescription.Type.ANSWER && signalingState == SignalingState.HAVE_REMOTE_OFFER) {
                    next = SignalingState.STABLE;
                } else {
                    error = "Called in wrong state: " + signalingState + " for local " + sdp.type.canonicalForm();
                }
                if (error == null) {
                    localDescription = sdp;
                    signalingState = next;
                }
            }
            if (error != null) {
                sdpObserver.onSetFailure(error);
                return;
            }
            observer.onSignalingChange(next);
            sdpObserver.onSetSuccess();
            gather(sdp);
            checkConnectivity();
        });
    }

    /**
     * Each m-line becomes a remote track and an onAddTrack call, whatever its direction and again
     * on each renegotiation, whereas WebRTC adds tracks only for new sections the remote side
     * sends.
     */
    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(() -> {
            String error = null;
            SignalingState next = null;
            synchronized (PeerConnection.this) {
                if (signalingState == SignalingState.CLOSED) {
                    error = "closed";
                } else if (sdp.description == null || !sdp.description.contains("m=")) {
                    error = "Failed to parse SessionDescription: no media section";
                } else if (sdp.type == SessionDescription.Type.OFFER && signalingState == SignalingState.STABLE) {
                    next = SignalingState.HAVE_REMOTE_OFFER;
                } else if (sdp.type == SessionDescription.Type.ANSWER && signalingState == SignalingState.HAVE_LOCAL_OFFER) {
                    next = SignalingState.STABLE;
                } else {
                    error = "Called in wrong state: " + signalingState + " for remote " + sdp.type.canonicalForm();
                }
                if (error == null) {
                    remoteDescription = sdp;
                    signalingState = next;
                }
            }
            if (error != null) {
                sdpObserver.onSetFailure(error);
                return;
            }
            observer.onSignalingChange(next);
            MediaStream stream = new MediaStream("remote");
            for (Section s : parse(sdp.description)) {
                MediaStreamTrack track;
                if ("video".equals(s.kind)) {
                    VideoTrack v = new VideoTrack("remote-video-" + s.mid);
                    stream.addTrack(v);
                    track = v;
                } else {
                    AudioTrack a = new AudioTrack("remote-audio-" + s.mid);
                    stream.addTrack(a);
                    track = a;
                }
                observer.onAddTrack(new RtpReceiver(track), new MediaStream[] {stream});
            }
            observer.onAddStream(stream);
            sdpObserver.onSetSuccess();
            checkConnectivity();
        });
    }

    /**
     * Runs only for the first local description and ignores iceServers, bundling and every
     * transport type but RELAY; WebRTC gathers from its network interfaces and servers, and under
     * BUNDLE on one transport.
     */
    private void gather(SessionDescription sdp) {
        synchronized (this) {
            if (gathered) {
                return;
            }
            gathered = true;
        }
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        boolean relay = config != null && config.iceTransportsType == IceTransportsType.RELAY;
        List<Section> sections = parse(sdp.description);
        int index = 0;
        for (Section s : sections) {
            String type = relay ? "relay raddr 0.0.0.0 rport 0" : "host";
            String addr = relay ? "192.0.2.2" : "192.0.2.1";
            int port = 50000 + random.nextInt(10000);
            String cand = "candidate:" + (1 + index) + " 1 udp " + (relay ? 41885439 : 2122260223) + " " + addr + " " + port + " typ " + type;
            observer.onIceCandidate(new IceCandidate(s.mid, index, cand));
            index++;
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    /**
     * Candidates are checked only for the candidate: prefix and never parsed, and one is accepted
     * before any remote description is set, which WebRTC refuses.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (candidate == null || candidate.sdp == null || !candidate.sdp.startsWith("candidate:")) {
            return false;
        }
        synchronized (this) {
            if (signalingState == SignalingState.CLOSED) {
                return false;
            }
            remoteCandidates.add(candidate);
        }
        post(this::checkConnectivity);
        return true;
    }

    /**
     * Removes nothing and always returns true, whereas WebRTC drops the given candidates.
     */
    public boolean removeIceCandidates(IceCandidate[] candidates) {
        return true;
    }

    private void checkConnectivity() {
        synchronized (this) {
            if (iceState != IceConnectionState.NEW || localDescription == null || remoteDescription == null
                    || !gathered || remoteCandidates.isEmpty() || signalingState != SignalingState.STABLE) {
                return;
            }
            iceState = IceConnectionState.CHECKING;
        }
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        synchronized (this) {
            iceState = IceConnectionState.CONNECTED;
        }
        observer.onIceConnectionReceivingChange(true);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
    }

    /**
     * The report is built from the current time alone, in microseconds; WebRTC's report carries
     * stats entries for transports, tracks and candidates.
     */
    public void getStats(final RTCStatsCollectorCallback callback) {
        post(() -> callback.onStatsDelivered(new RTCStatsReport(System.currentTimeMillis() * 1000L)));
    }

    public void close() {
        boolean notify;
        synchronized (this) {
            notify = signalingState != SignalingState.CLOSED;
            signalingState = SignalingState.CLOSED;
            iceState = IceConnectionState.CLOSED;
        }
        if (notify) {
            post(() -> {
                observer.onIceConnectionChange(IceConnectionState.CLOSED);
                observer.onSignalingChange(SignalingState.CLOSED);
            });
        }
    }

    public void dispose() {
        close();
        synchronized (this) {
            disposed = true;
        }
        signaling.shutdown();
    }
}
