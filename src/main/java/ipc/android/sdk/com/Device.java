package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * One entry of a device list: the list forms of fromXML read each Device element into this class.
 */
@XStreamAlias("Device")
public class Device extends AbstractDataSerialBase {
    String DeviceName;
    String IPAddress;
    int Port;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{Device:[");
        sb.append("DeviceName=").append(DeviceName).append(",");
        sb.append("IPAddress=").append(IPAddress).append(",");
        sb.append("Port=").append(Port);
        sb.append("]}");
        return sb.toString();
    }
}
