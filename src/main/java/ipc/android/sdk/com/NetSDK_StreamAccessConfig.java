package ipc.android.sdk.com;

/**
 * Ports a camera serves its control (PTZ) and video streams on.
 */
public class NetSDK_StreamAccessConfig extends AbstractDataSerialBase {
    int ptzPort;
    int videoPort;

    public void setPtzPort(int ptzPort) {
        this.ptzPort = ptzPort;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }
}
