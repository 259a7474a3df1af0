/* Stand-in for Google WebRTC (org.webrtc), which cannot run on the JVM: it completes the offer/answer and ICE exchange that the code drives and carries no media. */
package org.webrtc;

public class MediaStreamTrack {

    private final String id;
    private final String kind;
    private boolean enabled = true;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return kind;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public void dispose() {
    }
}
