/*
 * Provides the in-call controls. Camera swap and audio state go to the shared RtcPeerManager
 * singleton, while the speaker switch drives AudioManager directly. Turning the speaker on saves
 * the voice-call volume and raises it to maximum, and turning it off writes the saved value back.
 */
package com.didi.it.vc.Ayra.sdk;

import android.content.Context;
import android.media.AudioManager;

import com.didi.it.vc.Ayra.enums.AyraCameraType;
import com.didi.it.vc.Ayra.interfaces.InCallingService;

class InCallingServiceImpl implements InCallingService {
    private final static String TAG = InCallingServiceImpl.class.getSimpleName();
    /**
     * Taken once at construction, so this holds whatever instance getInstance returned then.
     */
    private final RtcPeerManager peerSession;
    private final AyraSDK sdk;
    /**
     * Starts at 0 and is written only by raiseSpeaker.
     */
    private int savedVolume = 0;

    public InCallingServiceImpl(AyraSDK sdk) {
        if (sdk == null) {
            throw new NullPointerException(TAG + " Ayra SDK Should Not Null");
        }
        this.peerSession = RtcPeerManager.getInstance();
        this.sdk = sdk;
    }

    @Override
    public boolean swapCamera(AyraCameraType cameraPosition) {
        if (peerSession == null) return false;
        sdk.log("Swap camera postion to "+cameraPosition.toString());
        return peerSession.switchCamera2(cameraPosition);
    }

    @Override
    public boolean setAudioStatus(boolean isMuted) {
        if (peerSession == null) return false;
        sdk.log("Change audio status to "+(isMuted ? "mute" : "un-mute"));
        return peerSession.setAudioEnabled(isMuted);
    }

    @Override
    public void enableSpeaker(boolean isOpen) {
        if (sdk == null) return;

        if (isOpen) {
            raiseSpeaker();
        } else {
            restoreSpeaker();
        }
    }


    /**
     * The mode is set to MODE_IN_COMMUNICATION even when the speaker is already on. Otherwise the
     * method saves the volume, turns on the speakerphone and sets the maximum with flags 0, so no
     * volume UI is shown. For example, saved 5 and maximum 15 gives 15, and restoreSpeaker later
     * writes 5 back.
     */
    private void raiseSpeaker() {

        if (sdk == null || sdk.getContext() == null) {
            return;
        }

        try {
            AudioManager audioManager = (AudioManager)sdk.getContext().
                    getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                if (!audioManager.isSpeakerphoneOn()) {
                    // Saved only while the speaker is still off, so restoreSpeaker can
                    // write it back after the raise to maximum.
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    this.sdk.log("Current volume is "+savedVolume);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                            0);

                    this.sdk.log("Try to open speaker");
                }
            }
        } catch (NullPointerException npex) {
            this.sdk.log("[Ex]Open speaker failed, npex:" + npex.getMessage());
        }catch (Exception ex) {
            this.sdk.log("[Ex]Open speaker failed, ex:" + ex.getMessage());
        }

    }

    /**
     * Acts only while the speakerphone is on. It restores the saved volume but leaves the audio
     * mode as raiseSpeaker set it.
     */
    private void restoreSpeaker() {
        if (sdk == null || sdk.getContext() == null) {
            return;
        }

        try {
            final AudioManager audioManager = (AudioManager) sdk.getContext().
                    getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            savedVolume, 0);

                    this.sdk.log("Try to close speaker");
                    this.sdk.log("Reset device volume to "+savedVolume);
                }
            }
        } catch (Exception ex) {
            this.sdk.log("[Ex]Close speaker failed, ex:" + ex.getMessage());
        }
    }


}
