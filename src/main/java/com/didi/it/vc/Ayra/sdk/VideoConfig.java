/*
 * Holds fixed capture and codec settings that RtcPeerManager reads: width, height and fps start
 * camera capture, videoCodec "H264 High" turns on the H.264 High profile, and hardwareEncoding
 * picks hardware or software codec factories.
 */
package com.didi.it.vc.Ayra.sdk;

/**
 * peerconnection 的VideoConfig Schema.
 */
class VideoConfig {

    public VideoConfig(int width, int height, int fps, int bitrate, String videoCodec, boolean hardwareEncoding, boolean echoCancellation) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
        this.videoCodec = videoCodec;
        this.hardwareEncoding = hardwareEncoding;
        this.echoCancellation = echoCancellation;
    }

    public final int width;
    public final int height;
    public final int fps;
    public final int bitrate;
    public final String videoCodec;
    public final boolean hardwareEncoding;
    public final boolean echoCancellation;
}
