package ipc.android.sdk.com;

/**
 * Network settings of a camera.
 */
public class NetSDK_LANConfig extends AbstractDataSerialBase {
    String IPAddress;

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }
}
