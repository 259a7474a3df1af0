/* Stand-in for Google WebRTC (org.webrtc), which cannot run on the JVM: it completes the offer/answer and ICE exchange that the code drives and carries no media. */
package org.webrtc;

/** A device with one front and one back camera whose capturers deliver no frames. */
public class Camera1Enumerator implements CameraEnumerator {

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        return new String[] {"front", "back"};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return "front".equals(deviceName);
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return "back".equals(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(final String deviceName, CameraVideoCapturer.CameraEventsHandler handler) {
        return new CameraVideoCapturer() {
            private boolean front = isFrontFacing(deviceName);

            @Override
            public void switchCamera(CameraSwitchHandler h) {
                front = !front;
                if (h != null) {
                    h.onCameraSwitchDone(front);
                }
            }

            @Override
            public void initialize(SurfaceTextureHelper helper, android.content.Context context, CapturerObserver observer) {
            }

            @Override
            public void startCapture(int width, int height, int framerate) {
            }

            @Override
            public void stopCapture() {
            }

            @Override
            public boolean isScreencast() {
                return false;
            }
        };
    }
}
