/*
 * Keeps one decode source's address, port, channel, transport, stream type and credentials as
 * fixed-width byte arrays and ints. byteBufferToObject fills them from a caller's buffer and
 * objectToByteBuffer writes them back in the same order, so both methods, SIZE and sizeOf must
 * stay in step.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Decode-channel source block nested in NET_DVR_MATRIX_DYNAMIC_DEC: 96 bytes read and written in
 * this order (address, four ints, user name, password).
 */
public class NET_DVR_MATRIX_DECINFO extends AbstractDataSerialBase {
    /**
     * 96 bytes = 16 address bytes + 4 ints x 4 + 32 user name bytes + 32 password bytes.
     */
    public static final int SIZE = 96;
    static final int IP_LEN = 16;
    static final int NAME_LEN = 32;
    static final int PASSWD_LEN = 32;
    /**
     * The arrays are put whole, so changing a length changes the block; a longer array overflows
     * the 96-byte buffer.
     */
    byte sDevIP[] = new byte[IP_LEN];
    int nDevPort;
    int nChannel;
    int nTransProtocol;
    int nStreamType;
    byte sUserName[] = new byte[NAME_LEN];
    byte sPassword[] = new byte[PASSWD_LEN];

    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // Reads consume 96 bytes from the buffer's current position, in its own byte order.
        buffer.get(sDevIP);
        nDevPort = buffer.getInt();
        nChannel = buffer.getInt();
        nTransProtocol = buffer.getInt();
        nStreamType = buffer.getInt();
        buffer.get(sUserName);
        buffer.get(sPassword);
        return this;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder order) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        // The order is set before any putInt, so ints follow the caller's byte order: nDevPort
        // 8000 little-endian becomes 40 1F 00 00.
        buffer.order(order);
        buffer.put(sDevIP);
        buffer.putInt(nDevPort);
        buffer.putInt(nChannel);
        buffer.putInt(nTransProtocol);
        buffer.putInt(nStreamType);
        buffer.put(sUserName);
        buffer.put(sPassword);

        // Position goes back to 0 so the caller reads all 96 bytes; otherwise it would stand at 96
        // with nothing left.
        buffer.rewind();
        return buffer;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{NET_DVR_MATRIX_DECINFO:[");
        // trim() drops the NUL padding of the fixed-width fields.
        sb.append("sDevIP=").append(new String(sDevIP).trim()).append(",");
        sb.append("nDevPort=").append(nDevPort).append(",");
        sb.append("nChannel=").append(nChannel).append(",");
        sb.append("nTransProtocol=").append(nTransProtocol).append(",");
        sb.append("nStreamType=").append(nStreamType).append(",");
        sb.append("sUserName=").append(new String(sUserName).trim());
        sb.append("]}");
        return sb.toString();
    }

    @Override
    public int sizeOf() {
        return SIZE;
    }
}
