/*
 * In-call controls for switching the camera, muting audio and turning the speaker on or off; the
 * first two return a boolean.
 */
package com.didi.it.vc.Ayra.interfaces;

import com.didi.it.vc.Ayra.enums.AyraCameraType;

/** Controls during a call. */
public interface InCallingService {

    boolean swapCamera(AyraCameraType cameraPosition);

    boolean setAudioStatus(boolean isMuted);

    void enableSpeaker(boolean isOpen);
}
