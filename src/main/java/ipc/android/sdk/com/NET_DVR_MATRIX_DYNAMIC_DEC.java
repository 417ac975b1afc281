/*
 * 104-byte binary record made of an 8-byte size field followed by a nested decoder-info record,
 * converted to and from ByteBuffers. Reading walks one shared buffer, so the nested record picks
 * up right after the size field.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NET_DVR_MATRIX_DYNAMIC_DEC extends AbstractDataSerialBase {
    public static final int SIZE = 104;

    private long dwSize;
    private NET_DVR_MATRIX_DECINFO struDecChanInfo;

    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // Read as a full 8-byte long, so the nested record starts 8 bytes in.
        dwSize = buffer.getLong();
        struDecChanInfo = new NET_DVR_MATRIX_DECINFO();
        struDecChanInfo.byteBufferToObject(buffer);

        return this;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder order) {

        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(order);
        buffer.putLong(dwSize);
        // The nested buffer is copied from its position to its limit. It must fit in the remaining
        // 96 bytes and struDecChanInfo must be set, or this throws.
        buffer.put(struDecChanInfo.objectToByteBuffer(order));
        buffer.rewind();
        return buffer;
    }

    public static Object createObjectByByteBuffer(ByteBuffer buffer) {
        return new NET_DVR_MATRIX_DYNAMIC_DEC().byteBufferToObject(buffer);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{NET_DVR_MATRIX_DYNAMIC_DEC:[");
        sb.append("dwSize=").append(dwSize).append(",");
        sb.append("struDecChanInfo=").append(struDecChanInfo).append(",");
        sb.append(")]}");
        return sb.toString();
    }

    public long getDwSize() {
        return dwSize;
    }

    public void setDwSize(long dwSize) {
        this.dwSize = dwSize;
    }

    public NET_DVR_MATRIX_DECINFO getStruDecChanInfo() {
        return struDecChanInfo;
    }

    public void setStruDecChanInfo(NET_DVR_MATRIX_DECINFO struDecChanInfo) {
        this.struDecChanInfo = struDecChanInfo;
    }

    @Override
    public int sizeOf() {
        return SIZE;
    }

}
