package ipc.android.sdk.com;

/**
 * User accounts of a camera; only their count is kept.
 */
public class NetSDK_UserConfig extends AbstractDataSerialBase {
    int count;

    public void setCount(int count) {
        this.count = count;
    }
}
