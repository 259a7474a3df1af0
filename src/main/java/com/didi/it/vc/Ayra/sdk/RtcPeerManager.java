/*
 * Runs one WebRTC call as a singleton that answers a remote offer. initialize builds a
 * PeerConnectionFactory, and createPeerConnection then builds constraints, local tracks and the
 * PeerConnection. Remote SDP and ICE candidates are fed in through setRemoteDescription and
 * addRemoteIceCandidate. SdpHandler turns a successful remote description into an answer, rewrites
 * codec preferences and hands the local SDP to the PeerConnectionEvents listener, while
 * PeerObserver forwards candidates, ICE state and remote video. Most work is queued on one
 * single-thread executor, which serializes it, so initialize must be called before
 * createPeerConnection, and close tears everything down on that same thread.
 */
package com.didi.it.vc.Ayra.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.didi.it.vc.Ayra.enums.AyraCameraType;
import com.didi.it.vc.Ayra.interfaces.PeerConnectionEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * The peer manager is responsible for creating and managing the WebRTC peer.
 */
class RtcPeerManager {

    private static final String logTag= RtcPeerManager.class.getSimpleName();

    /**
     * The audio and video tracks are created with these ids, and LOCAL_STREAM_ID names both the
     * local MediaStream and the single stream id passed to addTrack, so both tracks are grouped
     * into one stream.
     */
    private static final String LOCAL_VIDEO_TRACK_ID = "ARDAMSv0";
    private static final String LOCAL_AUDIO_TRACK_ID = "ARDAMSa0";
    private static final String LOCAL_STREAM_ID = "ARDAMS";
    //定义对等连接管理器实例
    private static RtcPeerManager instance = new RtcPeerManager();
    /**
     * Set by initialize and used for factory initialization, the audio device module and capturer
     * initialization; it must be non-null before the factory task runs.
     */
    public Context appContext;
    public static Intent mediaIntent;
    /**peer事件通知的回调接口*/
    private PeerConnectionEvents eventListener;
    /**peer的EGL上下文*/
    private EglBase eglBase;
    /**关闭peer标志位*/
    private boolean closed;
    /**peer是否被初始化标志*/
    private boolean initialized=false;

    /**peer相关的类*/
    private SignalPayload peerConfig;
    /**
     * Null until the queued factory task finishes; createPeerConnectionInternal refuses to run
     * while it is null, and closeInternal disposes it.
     */
    private PeerConnectionFactory factory;
    /**
     * Passed as-is to the factory builder, so null means default options; closeInternal resets it,
     * so custom options must be set again before the next initialize.
     */
    private PeerConnectionFactory.Options factoryOptions=null;

    /**
     * Created only by createPeerConnectionInternal and set to null on close; every queued helper
     * checks it for null before use.
     */
    private PeerConnection peerConnection;
    private final PeerObserver peerObserver = new PeerObserver();

    /**sdp相关的类*/
    private final SdpHandler sdpHandler = new SdpHandler();
    /**
     * Constraints used when creating the answer; built by createMediaConstraints, which runs
     * before the connection exists.
     */
    private MediaConstraints offerConstraints;
    private MediaConstraints optionalConstraints;
    /**
     * The last SDP created and rewritten by SdpHandler; it is what handleSetSuccess sends, and a
     * non-null value when another SDP is created is reported as an error.
     */
    private SessionDescription localDescription;

    /**视频配置相关的类*/
    private VideoConfig captureConfig;
    /**
     * Both preferred codecs are set to VP8 and opus when the factory is built and are then used to
     * reorder codecs in remote and local SDP.
     */
    private String preferredVideoCodec;
    private String preferredAudioCodec;

    /**采集音视频的资源类，包括视频、音频源和本地原始数据数据流等*/
    private  VideoCapturer videoCapturer;
    private  AudioTrack localAudioTrack;
    private  VideoTrack localVideoTrack;
    private MediaStream localStream;
    private VideoSink localSink;

    /**采集的远端视频流*/
    private VideoTrack remoteVideoTrack;
    /**
     * Applied to each remote video track when it is attached; initialize resets it to true.
     */
    private boolean remoteVideoEnabled = true;
    /**
     * Only stored for video calls, so in audio-only calls it stays null and remote video tracks
     * are not attached.
     */
    private VideoSink remoteSink;

    /**视频是否可用*/
    private boolean videoEnabled = false;

    /**统计报告计时器*/
    private Timer statsTimer;
    /**信号线程单例*/
    private final ExecutorService executor;
    /**
     * One helper per created video track; it is disposed on close after the capturer stops.
     */
    private SurfaceTextureHelper surfaceHelper;


    /**
     * Gets the peer manager singleton instance.
     * 获取peermanager实例
     */
    public static RtcPeerManager getInstance() {
        // The field is already set when the class loads, so this only builds a new manager if the
        // field is ever null.
        if(instance==null){
            instance = new RtcPeerManager();
        }
        return instance;
    }


    private RtcPeerManager() {
        // A single worker thread runs queued tasks one at a time in submission order, which keeps
        // factory creation ahead of connection creation and keeps observer callbacks from racing
        // each other.
        executor = Executors.newSingleThreadExecutor();
    }


    /**
     * 设置PeerConnectionFactory的参数
     * @param options 参数
     */
    void setFactoryOptions(PeerConnectionFactory.Options options) {
        // Only takes effect if called before the factory task queued by initialize runs.
        factoryOptions = options;
    }

    /**
     * 创建peerconnection
     * @param renderEGLContext 渲染的GL上下文
     * @param localRender  本地视频渲染器
     * @param remoteRender 远端视频渲染器
     * @param config   Ayra连接配置类
     */
    void createPeerConnection(final EglBase.Context renderEGLContext,
                              final VideoSink localRender, final VideoSink remoteRender,
                              final SignalPayload config) {
        // captureConfig is only set by initialize, so this rejects calls made before it; whether
        // the factory actually exists is checked again on the executor thread.
        if (captureConfig == null) {
            Log.e(logTag,"Creating peer connection without initializing factory.");
            return;
        }
        //当前的渲染器
        if(videoEnabled) {
            this.remoteSink = remoteRender;
            this.localSink = localRender;
        }

        this.peerConfig = config;

        // Queued behind the factory task from initialize, so the single worker creates the factory
        // first, provided initialize was called before this.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Constraints are built before the connection so offerConstraints exists by the
                // time an answer is created.
                createMediaConstraints();
                createPeerConnectionInternal(renderEGLContext);
            }
        });
    }

    /**
     * 初始化peer相关的参数
     * @param appContext//当前应用的上下文
     * @param eglContext//GL上下文
     * @param videoCallEnabled//是否打开视频通话
     * @param captureConfig//视频编解码相关的参数
     * @param events//peer事件通知回调
     */
    void initialize(Context appContext, EglBase eglContext,
                                    boolean videoCallEnabled, VideoConfig captureConfig, PeerConnectionEvents events) {
        //音视频流是否可用标志
          this.videoEnabled = videoCallEnabled;
         //视频编码参数
          this.captureConfig = captureConfig;
        //peer事件通知回调
          this.eventListener = events;

          this.appContext=appContext;
          //EglBase 窗口和GL上下文
          this.eglBase=eglContext;
          //PeerConnectionFactory实例
          this.factory=null;
          //peerconnection实例
          this.peerConnection=null;
          //peer关闭标志
          this.closed=false;

          // Per-session state is cleared so a second initialize after close starts fresh; a new
          // Timer is made below because closeInternal cancels the old one, and a cancelled
          // java.util.Timer cannot schedule again.
          this.localDescription =null;
          this.remoteVideoEnabled=true;
          remoteVideoTrack = null;

          //统计信息定时器
          this.statsTimer=new Timer();

         //创建peerfactory
       executor.execute(()-> initializeFactoryAsync(eglContext));
    }

    /**
     * Runs on the executor thread; PeerConnectionFactory.initialize has to run once with the
     * application context before any factory can be built.
     */
    private void initializeFactoryAsync(EglBase baseContext){
        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(appContext)
                        .createInitializationOptions();

        PeerConnectionFactory.initialize(initializationOptions);
        createPeerConnectionFactory(baseContext);
    }

    /**
     *  the initialization with video.
     * @param appContext
     * @param eglContext
     * @param captureConfig
     * @param events
     */
    void initializeWithVideo(Context appContext, EglBase eglContext, VideoConfig captureConfig, PeerConnectionEvents events) {
        // Same as initialize with video turned on, so the sinks are kept and a camera track is
        // created.
        initialize(appContext,eglContext,true,captureConfig,events);
    }


    /**
     * 切换相机的前后状态
     * @param type 切换类型前置或后置
     * @return 是否成功
     */
    boolean switchCamera2(AyraCameraType type){
        try {
            if (videoCapturer instanceof CameraVideoCapturer) {
                CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
                // switchCamera with a null handler moves the capturer to its next camera; the
                // requested type does not choose the camera and is only used for the mirror
                // notification below.
                cameraVideoCapturer.switchCamera(null);
            }
            //通知回调摄像头朝向变化
            executor.execute(()->notifyCameraFacing(type));
        }catch (Exception ex){
            Log.d(logTag, "Set Camera Type ex:"+ex.getMessage());
        }
        // Reports true even when the switch threw and was only logged.
        return true;
    }

    private  void notifyCameraFacing(AyraCameraType type){
        //通知安卓上层，切摄像头完成
        if(eventListener!=null) {
            // Only the front camera is shown mirrored; any other type turns mirroring off.
            if(type.equals(AyraCameraType.FrontFace))
                eventListener.setLocalMirror(true);
            else
                eventListener.setLocalMirror(false);
        }

    }

    /**
     * 静音或取消静音：禁用或启用本地音频轨
     * @param isMute 是否静音
     * @return 总是返回true
     */
    boolean setAudioEnabled(final boolean isMute){
        // If no audio track exists yet, the exception is caught and logged, and true is still
        // returned.
        try {
            // The track kept in localAudioTrack by createAudioTrack is the one sent via addTrack;
            // muting disables it and unmuting enables it again.
            localAudioTrack.setEnabled(!isMute);
        }catch (Exception ex){
            Log.d(logTag,"Set Audio Status ex:"+ex.getMessage());
        }
        return true;
    }

    /**
     * 启用和禁用统计信息的定时器
     * @param enable
     * @param periodMs
     */
    private void setStatsEnabled(boolean enable, int periodMs) {

            if (enable) {
                try {
                    // The timer thread only queues the work, so each stats request runs on the
                    // executor alongside the other session tasks; the first run is immediate
                    // (delay 0), then it repeats every periodMs.
                    statsTimer.schedule(new TimerTask() {
                        private void tick(){
                            reportStats();
                        }
                        @Override
                        public void run() {
                            executor.execute(()->tick());
                        }
                    }, 0, periodMs);
                } catch (Exception e) {
                    // schedule throws if the timer was already cancelled, for example after close;
                    // that case is logged here.
                    Log.e(logTag,"Can not schedule statistics timer", e);
                }
            } else {
                // Cancelling is permanent for this Timer; only initialize creates a new one.
                statsTimer.cancel();
            }
    }

    /**
     * 如果一切都准备好，创建应答信令
     */
    private void scheduleAnswer() {
        // Queued so the answer is created after the current callback and any earlier tasks finish.
        executor.execute(()->createAnswer());
    }

    /**
     * sdp应答创建
     */
    private void createAnswer() {
        if (peerConnection != null && !closed) {
            Log.d(logTag, "PeerConnection 创建应答开始");
            // offerConstraints ask to receive audio always and video only for video calls.
            peerConnection.createAnswer(sdpHandler, offerConstraints);
        }
    }

    void addRemoteIceCandidate(final IceCandidate candidate) {
        executor.execute(()->doAddIceCandidate(candidate));
    }

    private void doAddIceCandidate(final IceCandidate candidate) {
        // Candidates that arrive before the connection exists, or after close, are dropped.
        if (peerConnection != null) {
            peerConnection.addIceCandidate(candidate);
        }
    }

    void setRemoteDescription(final SessionDescription sdp) {
        executor.execute(()->doSetRemoteDescription(sdp));
    }

    /**
     * 设置远端sdp描述
     * @param sdp
     */
    private void doSetRemoteDescription(final SessionDescription sdp) {
        if (peerConnection != null && !closed) {
            //优先使用首选的视频编解码器
            java.lang.String videoSdpDescription = SdpUtils.setPreferredCodec(sdp.description,preferredVideoCodec,false);
            SessionDescription adaptedSdpDescription = new SessionDescription(sdp.type,videoSdpDescription);
            peerConnection.setRemoteDescription(sdpHandler, adaptedSdpDescription);
        }
    }

    /**
     * 关闭peer连接
     */
    void close(){
        // Queued, so teardown runs only after tasks already waiting on the executor.
        executor.execute(()->closeInternal());
    }

    private void createPeerConnectionFactory(EglBase baseContext){
        // Clears the error flag from an earlier session so the new connection is not refused.
        closed=false;
        preferredVideoCodec="VP8";
        preferredAudioCodec="opus";
        if (!initialized) {
            initialized=true;
            Log.d(logTag, "PeerConnectionFactory Initlized!!!!!!!!!!!");
        }

        // The audio device module is built with hardware echo cancellation and noise suppression.
        AudioDeviceModule adm = createAudioDeviceModule();

        // Only the exact string "H264 High" turns on the H.264 High profile in the hardware
        // encoder factory; any other value, or software encoding, leaves it off.
        boolean is264="H264 High".equals(captureConfig.videoCodec);
        VideoEncoderFactory defaultVideoEncoderFactory=null;
        VideoDecoderFactory defaultVideoDecoderFactory=null;
        // Hardware factories need the shared EGL context for texture frames; the software
        // factories take no context.
        if(captureConfig.hardwareEncoding){
            defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(baseContext.getEglBaseContext(), true, is264);
            defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(baseContext.getEglBaseContext());
        }else{
            defaultVideoEncoderFactory = new SoftwareVideoEncoderFactory();
            defaultVideoDecoderFactory = new SoftwareVideoDecoderFactory();
        }
        //创建peerfactory实例
        factory = PeerConnectionFactory.builder()
                .setOptions(factoryOptions)
                .setAudioDeviceModule(adm)
                .setVideoEncoderFactory(defaultVideoEncoderFactory)
                .setVideoDecoderFactory(defaultVideoDecoderFactory)
                .createPeerConnectionFactory();

        // The built factory keeps its own reference to the audio device module, so the local
        // reference is released right after creation.
        adm.release();
    }

    AudioDeviceModule createAudioDeviceModule() {
        return JavaAudioDeviceModule.builder(appContext)
                .setUseHardwareAcousticEchoCanceler(true)
                .setUseHardwareNoiseSuppressor(true)
                .createAudioDeviceModule();
    }

    private void createMediaConstraints() {

        optionalConstraints = new MediaConstraints();
        //启用 DTLS 和 SRTP 的必要参数
        optionalConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement","true"));
        optionalConstraints.optional.add(new MediaConstraints.KeyValuePair("RtpDataChannels","false"));


        offerConstraints = new MediaConstraints();
        offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio","true"));
        // Audio is always requested from the remote side; video is requested only for video calls,
        // for example "false" in an audio-only session.
        offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo",videoEnabled? "true":"false"));
    }

    private void createPeerConnectionInternal(EglBase.Context eglContext) {
        //创建PeerConnection factory.
        if (factory == null || closed) {
            Log.e(logTag,"PeerConnection factory is not created");
            return;
        }

        Log.d(logTag,"PeerConnection创建----开始");

        // ICE servers come from the signaling payload passed to createPeerConnection.
        List<PeerConnection.IceServer>  iceServers= peerConfig.iceServers;
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);

        // TCP candidates are only useful when connecting to a server that supports
        // ICE-TCP.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
        // RTP and RTCP must share one transport.
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;

        //证书类型
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        // With unified plan, local media is added per track with addTrack and remote media arrives
        // through onAddTrack.
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;

        // Gathering keeps going after the first pass, so new candidates can keep arriving through
        // onIceCandidate for the whole session.
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;

        // Only relay (TURN) candidates are used, so the ICE servers must include a TURN server for
        // the call to connect.
        rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.RELAY;

        Log.d(logTag,"添加本地视频/音频流到PeerConnection中----开始");
        AudioTrack localAudioTrackTmp= createAudioTrack();

        VideoTrack localVideoTrackTmp=null;
        MediaStream localStreamTmp=null;
        try {
            // A camera failure throws into the catch below, leaving video null while the audio
            // track is still added.
            if(videoEnabled)
                localVideoTrackTmp =createVideoTrack(AyraCameraType.FrontFace,eglBase.getEglBaseContext(),appContext);
            if(localAudioTrackTmp!=null ||localVideoTrackTmp!=null) {
                localStreamTmp = factory.createLocalMediaStream(LOCAL_STREAM_ID);
                if(localAudioTrackTmp!=null)
                    localStreamTmp.addTrack(localAudioTrackTmp);
                if(localVideoTrackTmp!=null)
                    localStreamTmp.addTrack(localVideoTrackTmp);
            }
            this.localStream=localStreamTmp;
            //本地视频渲染
            if(localStreamTmp!=null) {
                localStream.videoTracks.get(0).addSink(localSink);
            }
        }catch (Exception ex){
            Log.d(logTag,"PeerConnection异常"+ex.getMessage());
        }

        // Created after the local tracks exist so they can be added right away with addTrack.
        peerConnection=factory.createPeerConnection(rtcConfig, peerObserver);
        Log.d(logTag,"PeerConnection创建----完成");

        // One stream id is shared by both tracks so the remote side sees them as one stream.
        List<java.lang.String> streamIds=new ArrayList<java.lang.String>(){{add(LOCAL_STREAM_ID);}};
        if(localAudioTrackTmp!=null) {
            peerConnection.addTrack(localAudioTrackTmp, streamIds);
        }
        // The video track is only added when it was created, which needs both a video call and a
        // working camera.
        if(videoEnabled && localVideoTrackTmp!=null) {
            peerConnection.addTrack((MediaStreamTrack)localVideoTrackTmp, streamIds);
        }
        Log.d(logTag,"添加本地视频/音频流到PeerConnection中----完成");
    }

    /**
     * 创建本地音频数据源
     * @return
     */
    private AudioTrack createAudioTrack() {
        AudioSource audioSource;
        // All four settings are mandatory constraints on the audio source; the high-pass filter is
        // off, while echo cancellation, gain control and noise suppression are on.
        MediaConstraints localAudioConstraints = new MediaConstraints();
        localAudioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        localAudioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        localAudioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
        localAudioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        audioSource = factory.createAudioSource(localAudioConstraints);
        // Kept in a field so setAudioEnabled can disable and enable the same track.
        localAudioTrack=factory.createAudioTrack(LOCAL_AUDIO_TRACK_ID, audioSource);
        return localAudioTrack;
    }

    /**
     * 创建本地视频数据采集器以及对应的数据源
     * @param cameraType
     * @param glCtx
     * @param appContext
     * @return
     * @throws Exception
     */
    private  VideoTrack createVideoTrack(AyraCameraType cameraType, EglBase.Context glCtx, Context appContext) throws Exception{

            VideoCapturer videoCapturerTmp;
            // A capturer left over from an earlier call is stopped before a new one replaces it.
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }
            // Camera1Enumerator(false) selects the Camera1 API with frames captured to buffers,
            // not textures.
            videoCapturer = createCameraCapturer(new Camera1Enumerator(false),cameraType);
            videoCapturerTmp = videoCapturer;
            if (videoCapturer == null) {
                // Thrown when no suitable camera exists; createPeerConnectionInternal catches it
                // and continues without video.
                throw new Exception("[AyraSDK]Can't create local video track");
            }
            // The capture thread's SurfaceTexture shares the given EGL context so frames can be
            // used by the renderers and encoder.
            surfaceHelper  = SurfaceTextureHelper.create("CaptureThread", glCtx);
            VideoSource videoSource = factory.createVideoSource(videoCapturerTmp.isScreencast());
            videoCapturer.initialize(surfaceHelper, appContext, videoSource.getCapturerObserver());
            // Capture uses the configured size and rate, for example 1280x720 at 30 fps when
            // VideoConfig holds those values.
            videoCapturer.startCapture(captureConfig.width, captureConfig.height, captureConfig.fps);
            VideoTrack videoTrack=factory.createVideoTrack(LOCAL_VIDEO_TRACK_ID, videoSource);
            videoTrack.setEnabled(true);
            return  videoTrack;
    }
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator, AyraCameraType cameraType) {
            // The first pass looks for a camera facing the requested way; the second accepts any
            // camera that is not front-facing. For example, asking for FrontFace on a device with
            // only a back camera returns the back camera, while asking for the back camera on a
            // device with only a front camera returns null.
            final String[] deviceNames = enumerator.getDeviceNames();

            //首先使用前/后置摄像头查找
            for (String deviceName : deviceNames) {
                if (AyraCameraType.FrontFace.equals(cameraType)) {
                    //前置摄像头
                    if (enumerator.isFrontFacing(deviceName)) {
                        CameraVideoCapturer videoCapture = enumerator.createCapturer(deviceName, null);
                        if (videoCapture != null) {
                            return videoCapture;
                        }
                    }
                } else {
                    //后置摄像头
                    if (enumerator.isBackFacing(deviceName)) {
                        CameraVideoCapturer videoCapture = enumerator.createCapturer(deviceName, null);
                        if (videoCapture != null) {
                            return videoCapture;
                        }
                    }
                }
            }

            //没有创建成功的摄像头，则使用任一非前置摄像头
            for (String deviceName : deviceNames) {
                if (!enumerator.isFrontFacing(deviceName)) {
                    CameraVideoCapturer videoCapture = enumerator.createCapturer(deviceName, null);
                    if (videoCapture != null) {
                        return videoCapture;
                    }
                }
            }
            return null;

    }

    /**
     * 释放所有资源
     */
    private void closeInternal() {

        // Stops further stats ticks from being queued.
        statsTimer.cancel();

        initialized=false;

        //PeerConnection ------------------------------------------------------------begin
        if (peerConnection != null && peerConnection.signalingState() != PeerConnection.SignalingState.CLOSED) {
            peerConnection.close();
            peerConnection.dispose();
            peerConnection  =null;
        }
        //PeerConnection ------------------------------------------------------------end

        //Video ------------------------------------------------------------------begin
        try {
            // stopCapture waits for the camera to stop and can throw InterruptedException, which
            // is only logged.
            if(videoCapturer!=null) {
                videoCapturer.stopCapture();
                videoCapturer=null;
            }
        }catch (InterruptedException ex){
            Log.d(logTag,"closeInternal exception:"+ex.getMessage());
        }
        // The helper is disposed after the capturer stops because the capturer delivers its frames
        // through it.
        if(surfaceHelper!=null) {
            surfaceHelper.dispose();
            surfaceHelper=null;
        }
        //Video ----------------------------------------------------------------------end
        //只是用来置空，所以不做关联资源释放

        localVideoTrack=null;
        localStream=null;
        // The factory is disposed after the connection it created.
        if(factory!=null) {
            factory.dispose();
            factory = null;
        }

        localDescription=null;

        remoteSink=null;
        localSink=null;

        factoryOptions=null;
         // The listener gets one last surface-destroyed notification and is then dropped, so later
         // queued callbacks see null and do nothing.
         if(eventListener!=null) {
             eventListener.onRemoteSurfaceDestroyed();
             eventListener=null;
         }
    }

    /**
     * 定时上报音视频统计数据给回调
     */
    private void reportStats() {
        if (peerConnection != null && !closed) {
                // The stats callback is invoked by WebRTC, and the report goes straight to the
                // listener from there.
                peerConnection.getStats(new RTCStatsCollectorCallback() {
                    @Override
                    public void onStatsDelivered(RTCStatsReport rtcStatsReport) {
                        eventListener.onStatsReport(rtcStatsReport);
                    }
                });
        }
    }

    /**
     * 出现了错误，上报错误消息给回调
     */
    private void reportError(final String severity) {
        Log.e(logTag,"PeerConnection error: " + severity);
        // The log is written immediately, but the listener is notified later on the executor.
        executor.execute(() -> notifyError(severity));
    }
    private  void notifyError(String severity){
        if(eventListener==null)return;
        // Only the first error reaches the listener; setting closed then makes later queued work
        // such as answers, SDP setting, stats and remote tracks skip itself.
        if (!closed) {
            eventListener.onSessionFailed(severity);
            closed = true;
        }
    }

    /**
     * 创建SDP会话兴议时回调
     */
    private class SdpHandler implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {

            // A second created SDP in one session is reported as an error. notifyError is queued
            // before setLocalDescriptionAsync, so if a listener is set and the session was open,
            // closed is already true when that task runs and the new SDP is not applied.
            if (localDescription != null) {
                reportError("Multiple SDP create.");
                localDescription=null;
            }
            String sdp = sessionDescription.description;
            //视频通话时调整H264的level并优先使用首选视频编解码器
            if(videoEnabled) {
                // Video-specific rewrites apply only to video calls, while the opus preference is
                // applied to every SDP; true marks the audio rewrite.
                sdp = SdpUtils.setCodecLevel("H264",true,sdp,1);
                sdp = SdpUtils.setPreferredCodec(sdp,preferredVideoCodec,false);
            }
            sdp=SdpUtils.setPreferredCodec(sdp, preferredAudioCodec,true);
            SessionDescription adaptedDescription=new SessionDescription(sessionDescription.type,sdp);
            localDescription = adaptedDescription;

            executor.execute(()->setLocalDescriptionAsync(adaptedDescription));
        }
        private void setLocalDescriptionAsync(SessionDescription sdp){
            if (peerConnection != null && !closed) {
                peerConnection.setLocalDescription(sdpHandler, sdp);
                Log.d(logTag,"设置本地SD,sdp类型: " + sdp.type);
            }
        }

        @Override
        public void onSetSuccess() {
            // Called after both the remote and the local description are set; handleSetSuccess
            // tells the two apart on the executor thread.
            executor.execute(()->handleSetSuccess());
        }

        private void handleSetSuccess(){
            //SDP  设置成功
            if (peerConnection == null || closed) {
                return;
            }
            // For this answering flow, after the remote offer is set there is no local description
            // yet, so an answer is scheduled; after the answer is set as local, it is sent to the
            // listener.
            if (peerConnection.getLocalDescription() != null) {
                // We've just set our local SDP so time to send it.
                eventListener.sendSdp(localDescription);
                Log.d(logTag,"本地SDP 设置成功");
            } else {
                scheduleAnswer();
                // We've just set remote SDP - the answer will be created next.
                Log.d(logTag,"对端SDP设置成功");
            }
        }

        @Override
        public void onCreateFailure(String error) {

            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {

            reportError("setSDP error: " + error);
        }
    }

    /**
     * PeerConnection事件回调
     */
    private class PeerObserver implements PeerConnection.Observer {

        /**
         * 协商本地candicate
         * @param iceCandidate
         */
        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            // Loopback candidates are not forwarded to the remote side.
            if(iceCandidate.sdp.contains("127.0.0.1")) {
                return;
            }
            peerConnection.removeIceCandidates(new IceCandidate[]{iceCandidate});
            // Forwarded on the executor so it is ordered with the other listener notifications.
            executor.execute(()->notifyIceCandidate(iceCandidate));
        }

        private void notifyIceCandidate(IceCandidate candidate){
            if (eventListener != null) {
                eventListener.sendCandidate(candidate);
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

            executor.execute(()->notifyIceCandidatesRemoved(iceCandidates));
        }

        private void notifyIceCandidatesRemoved(IceCandidate[] candidates){
            if (eventListener != null) {
                eventListener.onIceCandidatesRemoved(candidates);
            }
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            Log.d(logTag, "信令状态变更，最新状态为: " + newState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {

            // Handled on the executor so state changes are ordered with SDP and track handling.
            executor.execute(()->handleIceConnectionState(newState));
        }
        private void handleIceConnectionState(PeerConnection.IceConnectionState newState){
            Log.d(logTag, "IceConnectionState: " + newState);
            if(eventListener==null)return;

            if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                eventListener.onSessionStart();
                // Stats start once ICE connects and are then reported every 1000 ms.
                setStatsEnabled(true, 1000);
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                eventListener.onSessionHangup();
            } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                // A failed ICE connection goes through reportError, which ends the session with
                // onSessionFailed.
                reportError("ICE connection failed.");
            }
        }
        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            Log.d(logTag, "IceGatheringState: " + newState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            Log.d(logTag, "IceConnectionReceiving changed to " + receiving);
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            executor.execute(()->handleAddStream(mediaStream));
        }
        private void handleAddStream(MediaStream stream){
            //处理远端流
            if (peerConnection == null || closed) {
                return;
            }
            // Only a stream carrying exactly one video track is attached to the remote sink.
            if (stream != null && stream.videoTracks.size() == 1) {
                remoteVideoTrack = stream.videoTracks.get(0);
                remoteVideoTrack.setEnabled(remoteVideoEnabled);
                remoteVideoTrack.addSink(remoteSink);
            }

            // Surface ready is reported even when no video track was attached.
            if(eventListener!=null)
                eventListener.onRemoteSurfaceReady();
        }
            @Override
            public void onRemoveStream(final MediaStream mediaStream) {

                executor.execute(()->disposeRemoteStream(mediaStream));

            }
            private void disposeRemoteStream(final MediaStream mediaStream){
                if(mediaStream!=null) {
                    // The stream is disabled and disposed only when it carries at least one video
                    // track.
                    if (mediaStream.videoTracks.size() > 0) {
                        VideoTrack videoTrack = mediaStream.videoTracks.get(0);
                        videoTrack.setEnabled(false);
                        mediaStream.dispose();
                    }
                }

            }

        @Override
        public void onDataChannel(DataChannel dataChannel) {

        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onAddTrack( RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

            // The track is attached later on the executor, but surface ready is reported right
            // away on the WebRTC callback thread, so the listener can hear it before the sink is
            // attached.
            executor.execute(()->handleAddTrack(rtpReceiver));
            if (eventListener != null) {
                eventListener.onRemoteSurfaceReady();
            }
        }
        private void handleAddTrack(RtpReceiver receiver){
            if (peerConnection == null || closed) {
                return;
            }
            MediaStreamTrack track = receiver.track();
            // Audio tracks, and any track in a call without a remote sink, are left alone.
            if (track instanceof VideoTrack && remoteSink != null) {
                remoteVideoTrack = (VideoTrack) track;
                remoteVideoTrack.setEnabled(remoteVideoEnabled);
                remoteVideoTrack.addSink(remoteSink);
            }
        }
   }
}
