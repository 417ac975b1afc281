/*
 * Groups three config objects of one camera behind plain getters and setters. Nothing here creates
 * them, so each getter returns null until its setter runs, and each setter keeps the object passed
 * in rather than a copy.
 */
package ipc.android.sdk.com;

/**
 * One camera entry: its network, stream-access and user configuration.
 */
public class NetSDK_IPC_ENTRY extends AbstractDataSerialBase {
    NetSDK_LANConfig lanCfg;
    NetSDK_StreamAccessConfig streamCfg;
    NetSDK_UserConfig userCfg;

    public NetSDK_LANConfig getLanCfg() {
        return lanCfg;
    }

    public void setLanCfg(NetSDK_LANConfig lanCfg) {
        this.lanCfg = lanCfg;
    }

    public NetSDK_StreamAccessConfig getStreamCfg() {
        return streamCfg;
    }

    public void setStreamCfg(NetSDK_StreamAccessConfig streamCfg) {
        this.streamCfg = streamCfg;
    }

    public NetSDK_UserConfig getUserCfg() {
        return userCfg;
    }

    public void setUserCfg(NetSDK_UserConfig userCfg) {
        this.userCfg = userCfg;
    }
}
