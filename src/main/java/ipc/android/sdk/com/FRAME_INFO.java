/*
 * Fixed 40-byte binary record for one frame: width, height, timestamp, type, frame rate, a video
 * flag and four line sizes, all 32-bit ints in that order. byteBufferToObject reads the ten ints
 * from the caller's buffer, using that buffer's byte order and position. objectToByteBuffer writes
 * them back in the same order into a new buffer whose byte order the caller chooses.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FRAME_INFO extends AbstractDataSerialBase {
    /**
     * Six ints plus four line sizes: 10 × 4 bytes = 40.
     */
    public static final int SIZE = 40;
    int nWidth;
    int nHeight;
    int nTimestamp;
    int nType;
    int nFrameRate;
    int nIsVideo;
    static final int YUV_ARY_LENGTH = 4;
    int nLineSize[];

    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // Reading starts at the buffer's current position and advances it by 40 bytes. If fewer
        // than 40 bytes remain, this throws BufferUnderflowException.
        nWidth = buffer.getInt();
        nHeight = buffer.getInt();
        nTimestamp = buffer.getInt();
        nType = buffer.getInt();
        nFrameRate = buffer.getInt();
        nIsVideo = buffer.getInt();

        // The array is always replaced with a fresh four-slot array, so any array set earlier is
        // not reused.
        nLineSize = new int[YUV_ARY_LENGTH];

        for (int i = 0; i < YUV_ARY_LENGTH; i++) {
            nLineSize[i] = buffer.getInt();
        }

        return this;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder order) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        // The order must be set before any putInt, and the bytes must later be read back with the
        // same order.
        buffer.order(order);
        buffer.putInt(nWidth);
        buffer.putInt(nHeight);
        buffer.putInt(nTimestamp);
        buffer.putInt(nType);
        buffer.putInt(nFrameRate);
        buffer.putInt(nIsVideo);

        // nLineSize must be non-null here with at least four entries, or this throws.
        for (int i = 0; i < YUV_ARY_LENGTH; i++) {
            buffer.putInt(nLineSize[i]);
        }

        // Rewinds so the caller can read or copy all 40 bytes from position 0.
        buffer.rewind();
        return buffer;
    }

    public static Object createObjectByByteBuffer(ByteBuffer buffer) {
        return new FRAME_INFO().byteBufferToObject(buffer);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{FRAME_INFO:[");
        sb.append("nWidth=").append(nWidth).append(",");
        sb.append("nHeight=").append(nHeight).append(",");
        sb.append("nTimestamp=").append(nTimestamp).append(",");
        sb.append("nType=").append(nType).append(",");
        sb.append("nFrameRate=").append(nFrameRate).append(",");
        sb.append("nIsVideo=").append(nIsVideo).append(",");
        // Prints "null" for each slot when nLineSize was never set, as on a fresh instance.
        sb.append("(nLineSize[0]=").append(nLineSize == null ? "null" : nLineSize[0]);
        sb.append("/nLineSize[1]=").append(nLineSize == null ? "null" : nLineSize[1]);
        sb.append("/nLineSize[2]=").append(nLineSize == null ? "null" : nLineSize[2]);
        sb.append("/nLineSize[3]=").append(nLineSize == null ? "null" : nLineSize[3]);
        sb.append(")]}");
        return sb.toString();
    }

    public int getnWidth() {
        return nWidth;
    }

    public void setnWidth(int nWidth) {
        this.nWidth = nWidth;
    }

    public int getnHeight() {
        return nHeight;
    }

    public void setnHeight(int nHeight) {
        this.nHeight = nHeight;
    }

    public int getnTimestamp() {
        return nTimestamp;
    }

    public void setnTimestamp(int nTimestamp) {
        this.nTimestamp = nTimestamp;
    }

    public int getnType() {
        return nType;
    }

    public void setnType(int nType) {
        this.nType = nType;
    }

    public int getnFrameRate() {
        return nFrameRate;
    }

    public void setnFrameRate(int nFrameRate) {
        this.nFrameRate = nFrameRate;
    }

    public int getnIsVideo() {
        return nIsVideo;
    }

    public void setnIsVideo(int nIsVideo) {
        this.nIsVideo = nIsVideo;
    }

    public int[] getnLineSize() {
        return nLineSize;
    }

    public void setnLineSize(int[] nLineSize) {
        this.nLineSize = nLineSize;
    }

    @Override
    public int sizeOf() {
        return SIZE;
    }
}
