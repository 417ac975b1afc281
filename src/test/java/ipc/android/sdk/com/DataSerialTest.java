/*
 * Tests that the SDK's record classes serialise both ways: to XML and back as single records and
 * as named lists, and to fixed-size byte buffers and back in either byte order. It also tests
 * GB2312 text to and from hex. The frame helper fills a 640x480 or 320x240 record whose line sizes
 * follow the width, so round trips can be checked against known numbers.
 */
package ipc.android.sdk.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DataSerialTest {

    private static FRAME_INFO frame(int w, int h) {
        FRAME_INFO f = new FRAME_INFO();
        f.setnWidth(w);
        f.setnHeight(h);
        f.setnTimestamp(123456);
        // Line sizes follow the width: 640 gives {640, 320, 320, 0}, and 320 gives {320, 160, 160,
        // 0} as checked below.
        f.setnLineSize(new int[]{w, w / 2, w / 2, 0});
        return f;
    }

    @Test
    public void xmlRoundTripOfRecordAndDeviceList() throws Exception {
        String xml = frame(640, 480).toXMLString();
        // class name as root ("FRAME__INFO" collapsed), header added once
        assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FRAME_INFO>"));
        // The first and last positions of "<?xml" match only when the header occurs exactly once.
        assertEquals(xml.indexOf("<?xml"), xml.lastIndexOf("<?xml"));
        FRAME_INFO back = (FRAME_INFO) new FRAME_INFO().fromXML(frame(320, 240).toXML());
        assertEquals(320, back.getnWidth());
        assertEquals(123456, back.getnTimestamp());
        assertArrayEquals(new int[]{320, 160, 160, 0}, back.getnLineSize());

        Device a = new Device();
        a.DeviceName = "cam_A";
        a.IPAddress = "10.0.0.5";
        a.Port = 80;
        Device b = new Device();
        b.DeviceName = "cam B";
        List<AbstractDataSerialBase> devices = new ArrayList<>();
        devices.add(a);
        devices.add(b);
        // Each element is written as a <Device> child, indented two spaces, under the given root
        // name; the other list read below uses that same root name.
        byte[] listXml = new Device().toXML(devices, "DeviceList");
        String s = new String(listXml, "UTF-8");
        assertTrue(s, s.contains("<DeviceList>\n  <Device>\n    <DeviceName>cam_A</DeviceName>"));
        List<?> parsed = (List<?>) new Device().fromXML(listXml, "DeviceList");
        assertEquals(2, parsed.size());
        assertEquals("10.0.0.5", ((Device) parsed.get(0)).IPAddress);
        assertEquals(80, ((Device) parsed.get(0)).Port);
        assertEquals("cam B", ((Device) parsed.get(1)).DeviceName);
    }

    @Test
    public void underscoresAndHeaderRules() throws Exception {
        NET_DVR_MATRIX_DYNAMIC_DEC rec = new NET_DVR_MATRIX_DYNAMIC_DEC();
        rec.setDwSize(104);
        rec.setStruDecChanInfo(new NET_DVR_MATRIX_DECINFO());
        // With the header turned off, the text must begin directly with the root element, so the
        // parse below adds the header by hand.
        rec.addHead(false);
        String xml = rec.toXMLString();
        assertTrue(xml, xml.startsWith("<NET_DVR_MATRIX_DYNAMIC_DEC>"));
        assertFalse(xml.contains("__"));
        // XStream's own escaped form ("__") is read as well as the collapsed one
        String escaped = xml.replace("NET_DVR_MATRIX_DYNAMIC_DEC", "NET__DVR__MATRIX__DYNAMIC__DEC");
        NET_DVR_MATRIX_DYNAMIC_DEC back = (NET_DVR_MATRIX_DYNAMIC_DEC) new NET_DVR_MATRIX_DYNAMIC_DEC()
                .fromXML(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + escaped).getBytes("UTF-8"));
        assertEquals(104, back.getDwSize());
    }

    @Test
    public void binaryRecordsByteOrderAndSizes() {
        ByteBuffer le = frame(640, 480).objectToByteBuffer(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer be = frame(640, 480).objectToByteBuffer(ByteOrder.BIG_ENDIAN);
        assertEquals(FRAME_INFO.SIZE, le.remaining());
        assertEquals(40, be.remaining());
        // 640 is 0x280, so the first four bytes read 80 02 00 00 little-endian and 00 00 02 80
        // big-endian.
        assertArrayEquals(new byte[]{(byte) 0x80, 2, 0, 0}, new byte[]{le.get(0), le.get(1), le.get(2), le.get(3)});
        assertArrayEquals(new byte[]{0, 0, 2, (byte) 0x80}, new byte[]{be.get(0), be.get(1), be.get(2), be.get(3)});
        byte[] raw = new byte[40];
        // The absolute get(i) calls above do not move the position, so all 40 bytes are still
        // there to read.
        le.get(raw);
        FRAME_INFO f = new FRAME_INFO();
        FRAME_INFO back = (FRAME_INFO) FRAME_INFO.createObjectByByteBuffer(f.getBufByLen(raw, f.sizeOf()));
        assertEquals(480, back.getnHeight());
        assertArrayEquals(new int[]{640, 320, 320, 0}, back.getnLineSize());

        NET_DVR_MATRIX_DECINFO info = new NET_DVR_MATRIX_DECINFO();
        System.arraycopy("10.0.0.9".getBytes(), 0, info.sDevIP, 0, 8);
        info.nDevPort = 554;
        info.nStreamType = 1;
        System.arraycopy("admin".getBytes(), 0, info.sPassword, 0, 5);
        NET_DVR_MATRIX_DYNAMIC_DEC dec = new NET_DVR_MATRIX_DYNAMIC_DEC();
        dec.setDwSize(NET_DVR_MATRIX_DYNAMIC_DEC.SIZE);
        dec.setStruDecChanInfo(info);
        ByteBuffer buf = dec.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN);
        assertEquals(104, buf.remaining());
        assertEquals(104, buf.getLong(0));
        assertEquals('1', buf.get(8));
        // The port is at offset 24 and the stream type at offset 36, both little-endian ints.
        assertEquals(554, buf.getInt(24));
        assertEquals(1, buf.getInt(36));
        // The password starts 32 bytes after offset 40, so its first byte is the 'a' of "admin".
        assertEquals('a', buf.get(40 + 32));
        byte[] decRaw = new byte[104];
        buf.get(decRaw);
        NET_DVR_MATRIX_DYNAMIC_DEC decBack = (NET_DVR_MATRIX_DYNAMIC_DEC) NET_DVR_MATRIX_DYNAMIC_DEC
                .createObjectByByteBuffer(dec.getBufByLen(decRaw, dec.sizeOf()));
        assertEquals(104, decBack.getDwSize());
        assertEquals(554, decBack.getStruDecChanInfo().nDevPort);
        assertArrayEquals(info.sDevIP, decBack.getStruDecChanInfo().sDevIP);
        assertArrayEquals(info.sPassword, decBack.getStruDecChanInfo().sPassword);
    }

    @Test
    public void gb2312HexBothWays() {
        // Each byte becomes two lowercase hex digits: A is 0x41, b is 0x62 and z is 0x7a.
        assertEquals("41627a", NetSDK_Gb2312Conversion.gb2312ToString("Abz"));
        assertEquals("Abz", NetSDK_Gb2312Conversion.stringToGb2312("41627a"));
        String hex = NetSDK_Gb2312Conversion.gb2312ToString("摄像机A1");
        // Each of the three Chinese characters takes two bytes, and the trailing 4131 is the ASCII
        // for "A1".
        assertEquals("c9e3cff1bbfa4131", hex);
        assertEquals("摄像机A1", NetSDK_Gb2312Conversion.stringToGb2312(hex));
    }
}
