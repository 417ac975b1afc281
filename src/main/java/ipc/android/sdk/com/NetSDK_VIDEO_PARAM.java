package ipc.android.sdk.com;

import java.nio.ByteBuffer;

/**
 * Fixed-layout binary video parameters: an 8-byte codec name ("H264" or "H265", NUL-padded), then
 * width, height and frame rate as ints, read in this order.
 */
public class NetSDK_VIDEO_PARAM extends AbstractDataSerialBase {
    /**
     * 20 bytes = 8 codec name bytes + 3 ints x 4.
     */
    public static final int SIZE = 20;
    static final int CODEC_LEN = 8;
    String codec;
    int width;
    int height;
    int framerate;

    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // Reads consume 20 bytes from the buffer's current position, in its own byte order.
        byte[] name = new byte[CODEC_LEN];
        buffer.get(name);
        // trim() drops the NUL padding.
        codec = new String(name, mDefaultCharset).trim();
        width = buffer.getInt();
        height = buffer.getInt();
        framerate = buffer.getInt();
        return this;
    }

    public String getCodec() {
        return codec;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFramerate() {
        return framerate;
    }
}
