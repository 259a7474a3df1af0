package com.didi.sdk.business.api;

/** The voice-message player's state, as MsgAudioFacade asks for it. */
public final class DriverServiceUrlProvider {
    private static final DriverServiceUrlProvider INSTANCE = new DriverServiceUrlProvider();

    private DriverServiceUrlProvider() {
    }

    public static DriverServiceUrlProvider getInstance() {
        return INSTANCE;
    }

    public String getStatus() {
        return TtsPlayer.getInstance().getAudioStatus();
    }
}
