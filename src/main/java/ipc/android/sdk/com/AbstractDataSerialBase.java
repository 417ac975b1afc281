/*
 * Gives subclasses XML conversion through XStream, plus hooks for raw byte-buffer encoding. Each
 * instance builds its own XStream in the constructor and limits which types it will create. toXML
 * wraps toXMLString to produce UTF-8 bytes, optionally prefixed with an XML declaration, and
 * fromXML decodes UTF-8 bytes and parses them back into objects. The byte-buffer methods here
 * return null or 0, and subclasses override them, using getBufByLen's little-endian buffer when
 * they need one.
 */
package ipc.android.sdk.com;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;

/**
 * 所有业务类的基类，实现对序列化的动态访问
 */
@XStreamAlias("AbstractDataSerialBase")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public abstract class AbstractDataSerialBase implements IDataSerialBase {

    @XStreamOmitField
    protected String mDefaultEncodeName = "UTF-8";
    /**
     * This is initialised from mDefaultEncodeName, which must stay declared above it. The same
     * holds for mDefaultHead below, which embeds the encoding name.
     */
    @XStreamOmitField
    protected Charset mDefaultCharset = Charset.forName(mDefaultEncodeName);
    @XStreamOmitField
    protected boolean mIsAddHead = true;
    @XStreamOmitField
    protected String mDefaultHead = "<?xml version=\"1.0\"" + " encoding=\"" + mDefaultEncodeName + "\"?>\n";
    @XStreamOmitField
    protected XStream mXStream = null;

    public AbstractDataSerialBase() {
        mXStream = new XStream(new DomDriver(mDefaultEncodeName));
        // Uses the runtime class, so a subclass instance is written as an element named after that
        // subclass, such as FRAME_INFO.
        mXStream.alias(this.getClass().getSimpleName(),this.getClass());
        mXStream.autodetectAnnotations(true);
        configurePermissions(mXStream);
    }

    private void configurePermissions(XStream xStream) {
        // NONE first clears every permission. The lines that follow allow null, primitives,
        // arrays, String, any Collection, any subclass of this base, and any class in this package
        // or its subpackages; every other type is rejected when parsing.
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.addPermission(ArrayTypePermission.ARRAYS);
        xStream.allowTypes(new Class[]{String.class});
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypeHierarchy(AbstractDataSerialBase.class);
        xStream.allowTypesByWildcard(new String[]{AbstractDataSerialBase.class.getPackage().getName() + ".**"});
    }

    /**
     * 是否已存在的头部说明
     */
    protected boolean haveHead(String xml) {
        int index = -1;
        if (xml != null) {
            // Matches the exact declaration text, so a header with different spacing or quotes
            // counts as absent and another one is prepended.
            index = xml.indexOf(mDefaultHead);
        }
        return index >= 0;
    }

    /**
     * 添加一条声明到头部<?xml version="1.0" ?>
     */
    public void addHead(boolean isAddHead) {
        mIsAddHead = isAddHead;
    }

    /**
     * XML序列化为String格式
     */
    public String toXMLString() {
        if (mXStream == null) {
            return null;
        }
        String xml = mXStream.toXML(this);
        if(xml!=null){
        	// XStream's default naming doubles underscores in names, so this collapses each pair
        	// back to one. The XML is then echoed to standard output before the header check.
        	xml = xml.replaceAll("__", "_");
        	System.out.println(xml);
	        if (mIsAddHead && !haveHead(xml)) {
	            xml = mDefaultHead + xml;
	        }
        }
        return xml;
    }

    /**
     * XML序列化为String格式
     */
    public String toXMLString(List<AbstractDataSerialBase> records,String listName) {
        if (mXStream == null) {
            return null;
        }
	    // The alias stays registered on this instance's XStream, so later calls still map List to
	    // the last listName given.
	    mXStream.alias(listName, List.class);
	    String xml = mXStream.toXML(records);
	    if(xml != null){
	    	xml = xml.replaceAll("__", "_");
	    	System.out.println(xml);
	        if (mIsAddHead && !haveHead(xml)) {
	            xml = mDefaultHead + xml;
	        }
	    }
        return xml;
    }

    /**
     * XML序列化为byte格式
     */
    @Override
    public byte[] toXML() {
        String xml = toXMLString();
        return (xml == null ? null : xml.getBytes(mDefaultCharset));
    }

    @Override
    public byte[] toXML(List<AbstractDataSerialBase> records,String listName) {
        String xml = toXMLString(records,listName);
        return (xml == null ? null : xml.getBytes(mDefaultCharset));
    }

    @Override
    public Object fromXML(byte[] src) {
        if (mXStream == null || src == null) {
            return null;
        }
        String xml = new String(src, mDefaultCharset);
        xml = xml.replaceAll("__", "_");
        return mXStream.fromXML(xml);
    }

     @Override
     @SuppressLint("NewApi") 
     public Object fromXML(byte[] src,String listName) {
         if (mXStream == null || src == null) {
             return null;
         }
         String xml = new String(src, mDefaultCharset);
         xml = xml.replaceAll("__", "_");
        // Besides the list alias, this maps elements named Device to the Device class before
        // parsing.
        mXStream.alias(listName, List.class);
        mXStream.alias("Device", Device.class);
        return mXStream.fromXML(xml);
     }

    /**
     * Wraps readBuf in a little-endian buffer of len bytes, rewound to position 0 for reading. A
     * readBuf longer than len throws BufferOverflowException, and a shorter one leaves the tail
     * zero.
     */
    protected ByteBuffer getBufByLen(byte[] readBuf, int len) {
        ByteBuffer bbuf = ByteBuffer.allocate(len);
        bbuf.order(ByteOrder.LITTLE_ENDIAN);
        bbuf.put(readBuf);
        bbuf.rewind();
        return bbuf;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
        return null;
    }

    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        return null;
    }

    @Override
    public int sizeOf() {
        return 0;
    }
}
