/*
 * Wraps a NetSDK_VIDEO_PARAM so a stream-parameter block decodes in one step.
 * createObjectByByteBuffer makes a fresh instance, whose byteBufferToObject builds a new video
 * block that reads from the buffer's current position.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;

/**
 * Stream-parameter block a live stream starts with (data type 2): the video parameters.
 */
public class NetSDK_STREAM_AV_PARAM extends AbstractDataSerialBase {
    /**
     * Equal to the nested block's 20 bytes, since nothing else is read.
     */
    public static final int SIZE = NetSDK_VIDEO_PARAM.SIZE;
    NetSDK_VIDEO_PARAM videoParam;

    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        videoParam = new NetSDK_VIDEO_PARAM();
        videoParam.byteBufferToObject(buffer);
        return this;
    }

    public static Object createObjectByByteBuffer(ByteBuffer buffer) {
        return new NetSDK_STREAM_AV_PARAM().byteBufferToObject(buffer);
    }

    public NetSDK_VIDEO_PARAM getVideoParam() {
        return videoParam;
    }
}
