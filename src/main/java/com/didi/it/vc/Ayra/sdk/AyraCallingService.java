/*
 * Runs the answering side of a WebRTC call. It accepts or rejects an incoming call, sets up the
 * renderers and the shared RtcPeerManager, and turns local SDP and ICE candidates into signalling
 * messages sent through the SDK. Incoming signalling arrives as in-app broadcasts on the
 * "ayra.broadcast.action" action, which the constructor registers for. A Sharing broadcast stores
 * the session id and raises onCallIn, and later JSEP and Candidate broadcasts feed the peer
 * manager. The connected flag, set by onSessionStart and cleared by closeSession, gates remote
 * hangups, error reporting and camera swaps. closeSession is the shared teardown: it ends the SDK
 * session, optionally tells listeners the remote side hung up, closes the peer, releases both
 * renderers and drops those references.
 */
package com.didi.it.vc.Ayra.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.didi.it.vc.Ayra.config.AyraConfig;
import com.didi.it.vc.Ayra.connection.ListenerRegistry;
import com.didi.it.vc.Ayra.enums.SYSActionMsgType;
import com.didi.it.vc.Ayra.interfaces.CallingService;
import com.didi.it.vc.Ayra.interfaces.CallingServiceListener;
import com.didi.it.vc.Ayra.interfaces.AyraListener;
import com.didi.it.vc.Ayra.interfaces.PeerConnectionEvents;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsReport;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

class AyraCallingService implements CallingService, PeerConnectionEvents{
    private final static String TAG = AyraCallingService.class.getSimpleName();
    /**
     * Handed to the peer manager before every initialize call on both pick-up paths.
     */
    private PeerConnectionFactory.Options factoryOptions;
    private VideoConfig videoParams;
    /**
     * Each pick-up appends a TURN and a STUN entry, and nothing in this class clears the list. The
     * same list goes into every SignalPayload built from incoming signalling.
     */
    private List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    /**
     * Fetched lazily from RtcPeerManager.getInstance() and set to null by closeSession, so the
     * next pick-up fetches it again.
     */
    private RtcPeerManager peerSession = null;
    private EglBase eglBase;
    private SurfaceViewRenderer remoteRenderer;
    private SurfaceViewRenderer localRenderer;
    private ListenerRegistry listenerRegistry;
    /**
     * Chooses where readiness is reported: on the first remote frame for video, or in
     * onSessionStart for audio only.
     */
    private boolean videoCall;
    /**
     * True from onSessionStart until closeSession or onConnectionError. onSessionHangup,
     * onConnectionError and remote camera swaps do nothing while it is false.
     */
    private boolean connected = false;
    private AyraSDK sdk;

    /**
     * Throws NullPointerException when sdk or its context is null, because the broadcast receiver
     * is registered on that context at once.
     */
    public AyraCallingService(AyraSDK sdk) {
        if (sdk == null || sdk.getContext() == null) {
            throw new NullPointerException("Ayra SDK Should Not Null");
        }

        listenerRegistry = new ListenerRegistry();
        this.sdk = sdk;
        factoryOptions = new PeerConnectionFactory.Options();
        // A mask of 0 ignores no network adapter types.
        factoryOptions.networkIgnoreMask = 0;
        factoryOptions.disableNetworkMonitor = true;
        videoParams = new VideoConfig(480, 640, 20, 1, "VP8", false, false);
        IntentFilter castFilter = new IntentFilter("ayra.broadcast.action");
        // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED is only available from
        // API 33 (TIRAMISU), so older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.sdk.getContext().registerReceiver(signalReceiver, castFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.sdk.getContext().registerReceiver(signalReceiver, castFilter);
        }
    }

    /** The registered listeners, for the SDK's own notices (release, log lines). */
    AyraListener[] getListeners() {
        return listenerRegistry.getListeners();
    }

    @Override
    public void addListener(CallingServiceListener listener) {
        listenerRegistry.addListener(listener);
    }

    @Override
    public void removeListener(CallingServiceListener listener) {
        listenerRegistry.removeListener(listener);
    }

    @Override
    public int pickUpCalling(Context context, SurfaceViewRenderer[] remotes,
                             SurfaceViewRenderer local,
                             Intent mediaIntent) {
        return 0;
    }

    @Override
    public int addPeerSurfaceView(SurfaceViewRenderer remote) {
        return 0;
    }

    @Override
    public int pickUpCalling(Context context, final SurfaceViewRenderer remote,
                             SurfaceViewRenderer local) {
        // Passes a null media intent, so RtcPeerManager.mediaIntent keeps whatever value it
        // already holds.
        return pickUpCalling(context, remote, local, null);
    }

    @Override
    public int pickUpCalling(Context context, final SurfaceViewRenderer remote,
                             SurfaceViewRenderer local, Intent mediaIntent) {
        // Returns -1 before any state is touched if either renderer is missing.
        if (remote == null || local == null) {
            return -1;
        }
        sdk.log("[INFO] Pick Up Calling Invoke Begin");
        videoCall = true;
        // A single EglBase is shared by both renderers and the peer manager, so all of them draw
        // in the same GL context.
        final EglBase egl = EglBase.create();
        this.eglBase = egl;
        remoteRenderer = remote;
        localRenderer = local;

        // The first rendered remote frame is how a video call reports onConnectReady, because
        // onSessionStart skips that notice when videoCall is true.
        remoteRenderer.init(egl.getEglBaseContext(), new RendererCommon.RendererEvents() {

            @Override
            public void onFirstFrameRendered() {
                notifyConnectReady();
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

            }
        });

        localRenderer.init(egl.getEglBaseContext(), null);

        // The local preview is mirrored and drawn above the remote surface through
        // setZOrderMediaOverlay.
        localRenderer.setMirror(true);
        localRenderer.setZOrderMediaOverlay(true);

        localRenderer.setEnableHardwareScaler(true);
        remoteRenderer.setEnableHardwareScaler(true);

        if (peerSession == null) {
            peerSession = RtcPeerManager.getInstance();
        }

        // mediaIntent is a static field on RtcPeerManager, so a value set here stays for later
        // calls.
        if (mediaIntent != null) {
            RtcPeerManager.mediaIntent = mediaIntent;
        }

        peerSession.setFactoryOptions(factoryOptions);
        peerSession.initializeWithVideo(context, egl, videoParams, this);
        // Both servers use the configured host over UDP. They are added on every pick-up, so two
        // pick-ups leave four entries.
        iceServers.add(new PeerConnection.IceServer("turn:" + AyraConfig.turnHost + "?transport=udp",
                "TURN_USERNAME", "TURN_PASSWORD"));
        iceServers.add(new PeerConnection.IceServer("stun:" + AyraConfig.turnHost + "?transport=udp",
                "TURN_USERNAME", "TURN_PASSWORD"));
        // Tells the remote side the call was accepted. Its offer then comes back as a JSEP
        // broadcast, which applyRemoteSignal handles.
        sdk.sendMessage("Answer", "{success:true}");
        sdk.log("[INFO] Pick Up Calling Invoke Success");
        return 0;
    }

    @Override
    public int callOut(Context context, SurfaceViewRenderer remote,
                       final int videoLevel, String deviceId) {
        return 0;
    }

    @Override
    public int callOut(Context context, SurfaceViewRenderer remote,
                       final int videoLevel, String userId, String token, boolean audioOnly) {
        return 0;
    }

    @Override
    public int callOut(Context context, SurfaceViewRenderer remote,
                       final int videoLevel, String deviceId, boolean audioOnly) {
        return 0;
    }

    /**
     * Same flow as the video pick-up, but no renderers and no EglBase are set up, so
     * applyRemoteSignal later passes a null EGL context.
     */
    @Override
    public int pickUpCallingAudio(Context context) {
        sdk.log("[INFO] Pick Up Calling Invoke Begin");
        videoCall = false;

        if (peerSession == null) {
            peerSession = RtcPeerManager.getInstance();
        }
        peerSession.setFactoryOptions(factoryOptions);
        // Audio only: without video the peer adds no camera track (there is no EglBase here).
        peerSession.initialize(context, null, false, videoParams, this);

        iceServers.add(new PeerConnection.IceServer("turn:" + AyraConfig.turnHost + "?transport=udp",
                "TURN_USERNAME", "TURN_PASSWORD"));
        iceServers.add(new PeerConnection.IceServer("stun:" + AyraConfig.turnHost + "?transport=udp",
                "TURN_USERNAME", "TURN_PASSWORD"));

        sdk.sendMessage("Answer", "{success:true}");
        sdk.log("[INFO] Pick Up Calling Invoke Success");
        return 0;
    }

    /**
     * Sends a negative answer and ends the SDK session. It does not call closeSession, so
     * listeners are not notified and nothing is released.
     */
    @Override
    public int rejectCalling() {
        sdk.sendMessage("Answer", "{success:false}");
        sdk.endSession();
        sdk.log("[INFO] Client Reject Session >>>>>>>");
        return 0;
    }

    /**
     * Uses closeSession(false), so listeners do not receive onHangUpByRemote for a hangup started
     * locally.
     */
    @Override
    public int hangupCalling() {
        sdk.log("[INFO] Client Hangup Session >>>>>>>");
        sdk.sendMessage("HangUp", "{success:true}");
        closeSession(false);
        return 0;
    }

    @Override
    public void onRemoteSurfaceReady() {

    }

    @Override
    public void onRemoteSurfaceDestroyed() {

    }

    /**
     * Acts only while not connected and returns -1 during a live call. It ends the SDK session and
     * reports onDisconnectedByError to each listener, but closes no peer or renderer.
     */
    @Override
    public int hangupByNetworkLost() {
        if (connected) {
            return -1;
        }
        sdk.log("[INFO] Hangup by network lost >>>>>>>");
        sdk.endSession();
        AyraListener[] listeners = listenerRegistry.getListeners();
        if (listeners != null) {
            // Entries come from addListener, which only accepts CallingServiceListener, so the
            // cast holds for listeners added through this class.
            for (int i = 0; i < listeners.length; i++) {
                ((CallingServiceListener)listeners[i]).onDisconnectedByError();
            }
        }

        return 0;
    }

    @Override
    public void sendSdp(SessionDescription sessionDescription) {
        JSONObject sdpObj = new JSONObject();
        try {
            // The type is lowercased, for example OFFER becomes "offer", the canonical form that
            // fromCanonicalForm parses in the receiver below.
            sdpObj.put("type", sessionDescription.type.toString().toLowerCase());
            sdpObj.put("sdp", sessionDescription.description);
        }catch (JSONException e) {

        }

        sdk.sendMessage("JSEP", sdpObj.toString());
    }

    @Override
    public void sendCandidate(IceCandidate iceCandidate) {
        JSONObject candObj = new JSONObject();
        try {
            // These three keys are the same ones the Candidate branch of signalReceiver reads
            // back.
            candObj.put("candidate", iceCandidate.sdp);
            candObj.put("sdpMid", iceCandidate.sdpMid);
            candObj.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
        } catch (JSONException e) {

        }
        sdk.sendMessage("Candidate", candObj.toString());
    }

    @Override
    public void onSessionStart() {
        connected = true;
        // Video calls report readiness once the first remote frame is rendered
        if (!videoCall) {
            notifyConnectReady();
        }

    }

    @Override
    public void onSessionReady() {
        onConnectionError();
    }

    /**
     * A remote hangup before the session has started is ignored. Otherwise the teardown reports
     * onHangUpByRemote.
     */
    @Override
    public void onSessionHangup() {
        if (!connected) {
            return;
        }

        closeSession(true);
    }

    @Override
    public void onSessionFailed(String reason) {
        onConnectionError();
    }

    @Override
    public void setLocalMirror(boolean mirror) {
        // localRenderer is null before a video pick-up and after closeSession, so calling this
        // then throws NullPointerException.
        localRenderer.setMirror(mirror);
    }

    @Override
    public void onStatsReport(RTCStatsReport rtcStatsReport) {

    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

    }

    /**
     * Runs once per connection: it returns early when connected is already false. The order is
     * HangUp message, teardown without a remote-hangup notice, then onDisconnectedByError to each
     * listener.
     */
    private void onConnectionError() {
        if (!connected) {
            return;
        }

        connected = false;
        sdk.log("[INFO] On Connection Error");
        sdk.sendMessage("HangUp", "{success:true}");
        closeSession(false);
        AyraListener[] listeners = listenerRegistry.getListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                ((CallingServiceListener)listeners[i]).onDisconnectedByError();
            }
        }

    }

    /**
     * Remote camera swap requests only reach listeners during a connected session.
     */
    private void handleSwapCameraByRemote() {
        if (!connected) {
            return;
        }

        AyraListener[] listeners = listenerRegistry.getListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                ((CallingServiceListener)listeners[i]).onSwapCameraByRemote();
            }
        }

        sdk.log("[INFO] Swap Client Camera By Remote");

    }

    /**
     * DeviceEventDispatcher puts castType as a SYSActionMsgType enum. toString gives the constant
     * name, which valueOf turns back into the enum. Types without a case below, such as
     * SYS_WSConnected, fall through and are ignored.
     */
    private BroadcastReceiver signalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            if (!data.getExtras().containsKey("castType")) return;

            SYSActionMsgType actionType = SYSActionMsgType.valueOf(
                    data.getExtras().get("castType").toString());
            switch (actionType) {
                case SYS_MessageRecv:
                    SessionDescription jsep = null;
                    IceCandidate candidate = null;
                    // A JSEP extra takes precedence over a Candidate extra. If its JSON fails to
                    // parse, jsep stays null and applyRemoteSignal still creates the peer
                    // connection but sets no remote description.
                    if (data.getExtras().getString("JSEP") != null) {
                        try {
                            JSONObject sdpParam = new JSONObject(data.getExtras().getString("JSEP"));
                            jsep = new SessionDescription(
                                    SessionDescription.Type.fromCanonicalForm(sdpParam.getString("type")),
                                    sdpParam.getString("sdp"));
                        } catch (JSONException e) {
                            sdk.log("[ERROR]SYS_MessageRecv ex:" + e.getMessage());
                        }

                        SignalPayload pipeParam = new SignalPayload(
                                iceServers, true, jsep, null);
                        applyRemoteSignal(pipeParam);

                    } else if (data.getExtras().getString("Candidate") != null) {
                        try {
                            JSONObject candParam = new JSONObject(data.getExtras().getString("Candidate"));
                            candidate = new IceCandidate(
                                    candParam.getString("sdpMid"),
                                    candParam.getInt("sdpMLineIndex"),
                                    candParam.getString("candidate")
                            );
                        } catch (JSONException e) {
                            sdk.log("[ERROR]SYS_MessageRecv ex:" + e.getMessage());
                            return;
                        }

                        List<IceCandidate> candidateList = new ArrayList<>();
                        candidateList.add(candidate);
                        SignalPayload pipeParam = new SignalPayload(
                                iceServers, true, null, candidateList
                        );

                        addRemoteCandidates(pipeParam);
                    }
                    break;
                case SYS_UnSharing:
                    // The remote stopping the share counts as a remote hangup and reports it,
                    // whether or not connected is set.
                    closeSession(true);
                    break;
                case SYS_Sharing:
                    try {
                        JSONObject remoteInfo = new JSONObject(data.getExtras().getString(
                                "projectorInfo"));
                        // The session id from projectorInfo is stored on the SDK before listeners
                        // hear onCallIn.
                        sdk.setSessionId(remoteInfo.getString("sessionId"));
                        notifyCallIn();
                    } catch (JSONException e) {
                        sdk.log("[ERROR]SYS_Sharing ex:" + e.getMessage());
                    }
                    break;
                case SYS_SwapCamera:
                    handleSwapCameraByRemote();
                    break;
            }

        }
    };

    private void applyRemoteSignal(SignalPayload remoteSignal) {
        // Signalling that arrives before a pick-up, or after closeSession, is dropped because
        // peerSession is null. The peer connection is created before the remote description is
        // applied.
        if (peerSession == null) return;
        peerSession.createPeerConnection(
                (eglBase == null ? null : eglBase.getEglBaseContext()),
                localRenderer, remoteRenderer, remoteSignal);
        if (remoteSignal.remoteDescription != null) {
            peerSession.setRemoteDescription(remoteSignal.remoteDescription);
        }
    }

    private void addRemoteCandidates(SignalPayload remoteSignal) {
        if (remoteSignal.remoteCandidates != null) {
            for (IceCandidate candidate : remoteSignal.remoteCandidates) {
                // Checked for each candidate, so the loop stops if the session is closed during
                // it.
                if (peerSession == null) return;
                peerSession.addRemoteIceCandidate(candidate);
            }
        }
    }

    /**
     * Clearing connected first makes later onSessionHangup or onConnectionError calls return
     * early. The finally block drops every reference even if a release throws, so the next pick-up
     * fetches the peer manager again and initializes the renderers it is given.
     */
    private void closeSession(boolean report) {
        connected = false;
        sdk.endSession();
        if (report) {
            sdk.log("[INFO] onHangUpByRemote >>>>>>>");
            AyraListener[] listeners = listenerRegistry.getListeners();
            if (listeners != null) {
                for (int i = 0; i < listeners.length; i++) {
                    ((CallingServiceListener)listeners[i]).onHangUpByRemote();
                }
            }
        }


        try {
            if (peerSession != null) {
                peerSession.close();

            }

            if (remoteRenderer != null) {
                remoteRenderer.release();

            }
            if (localRenderer != null) {
                localRenderer.release();
            }
        } catch (NullPointerException e) {
            sdk.log("[ERROR]CloseResources ex:" + e.getMessage());
        } finally {
            peerSession = null;
            localRenderer = null;
            remoteRenderer = null;
            eglBase = null;
        }
    }
    /**
     * The voice-call volume is read only for a debug log. Every listener then gets
     * onConnectReady(false).
     */
    private void notifyConnectReady() {

        final AudioManager audioManager = (AudioManager)sdk.getContext().getSystemService(
                Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        Log.d(TAG, String.format("Current Audio Volume is %s", String.valueOf(currentVolume)));

        AyraListener[] listeners = listenerRegistry.getListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                ((CallingServiceListener)listeners[i]).onConnectReady(false);
            }
        }
    }

    /**
     * Raised when a Sharing broadcast announces an incoming call, after its session id has been
     * stored.
     */
    private void notifyCallIn() {
        AyraListener[] listeners = listenerRegistry.getListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                ((CallingServiceListener)listeners[i]).onCallIn();
            }
        }

        sdk.log("[INFO] On Calling Invoke");
    }
}
