package ipc.android.sdk.com;

/**
 * How a live stream is requested: transport (TCP or not), video port and channel.
 */
public class NetSDK_USER_VIDEOINFO extends AbstractDataSerialBase {
    /**
     * 1 for TCP, 0 for UDP.
     */
    int bIsTcp;
    int nVideoPort;
    int nVideoChannle;

    public void setbIsTcp(int bIsTcp) {
        this.bIsTcp = bIsTcp;
    }

    public void setnVideoPort(int nVideoPort) {
        this.nVideoPort = nVideoPort;
    }

    public void setnVideoChannle(int nVideoChannle) {
        this.nVideoChannle = nVideoChannle;
    }
}
