package ipc.android.sdk.com;

/**
 * Extra data the SDK hands over with each stream frame: whether it is a key frame, and its
 * timestamp.
 */
public class FRAME_EXTDATA extends AbstractDataSerialBase {
    /**
     * Non-zero for a key frame.
     */
    int bIsKey;
    long timestamp;

    public int getbIsKey() {
        return bIsKey;
    }

    public void setbIsKey(int bIsKey) {
        this.bIsKey = bIsKey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
