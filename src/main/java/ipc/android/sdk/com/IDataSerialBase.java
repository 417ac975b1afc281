package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Serialisation calls every record offers: XML (single record or named list) and a fixed binary
 * layout.
 */
public interface IDataSerialBase {
    byte[] toXML();

    byte[] toXML(List<AbstractDataSerialBase> records, String listName);

    Object fromXML(byte[] src);

    Object fromXML(byte[] src, String listName);

    ByteBuffer objectToByteBuffer(ByteOrder byteOrder);

    Object byteBufferToObject(ByteBuffer buffer);

    int sizeOf();
}
