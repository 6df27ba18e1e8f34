/*
 * Implements the serialization service with Java object streams over an Okio Buffer, then encodes
 * the bytes as Base64 or hex. The plain String methods are the hex methods under another name. The
 * class is registered through its ServiceBinding annotation under the same class path that
 * serviceClassPath returns.
 */
package com.elsazo.mxobject_serializable;

import com.elsazo.service.ServiceBinding;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okio.Buffer;
import okio.ByteString;

@ServiceBinding(
        serviceApi = SerializableService.class,
        servicePath = "com.elsazo.mxobject_serializable.SerializableServiceImpl"
)
public class SerializableServiceImpl implements SerializableService {

    /**
     * An IOException while writing is swallowed, and whatever the buffer holds is still drained
     * into the returned ByteString.
     */
    private <T extends Serializable> ByteString serialize(T object) {
        Buffer buffer = new Buffer();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(buffer.outputStream());
            oos.writeObject(object);
        } catch (IOException ignored) {
        }
        return buffer.readByteString();
    }

    /**
     * Returns null on IOException or ClassNotFoundException. The cast to T is unchecked, so a
     * wrong type only fails, as a ClassCastException, where the caller stores the result.
     */
    private <T extends Serializable> T deserialize(ByteString byteString) {
        Buffer buffer = new Buffer();
        buffer.write(byteString);
        T object = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(buffer.inputStream());
            object = (T) ois.readObject();
        } catch (IOException | ClassNotFoundException ignored) {
        }
        return object;
    }

    @Override
    public <T extends Serializable> String serializeBase64(T object) {
        return serialize(object).base64();
    }

    @Override
    public <T extends Serializable> String serializeHexString(T object) {
        return serialize(object).hex();
    }

    @Override
    public <T extends Serializable> String serializeString(T object) {
        return serializeHexString(object);
    }

    @Override
    public <T extends Serializable> T deserializeBase64(String data) {
        return deserialize(ByteString.decodeBase64(data));
    }

    @Override
    public <T extends Serializable> T deserializeHexString(String hexString) {
        // Okio's decodeHex throws IllegalArgumentException for odd-length or non-hex text, and
        // nothing here catches it.
        return deserialize(ByteString.decodeHex(hexString));
    }

    @Override
    public <T extends Serializable> T deserializeString(String data) {
        return deserializeHexString(data);
    }

    @Override
    public int version() {
        return 1;
    }

    @Override
    public String serviceClassPath() {
        return "com.elsazo.mxobject_serializable.SerializableServiceImpl";
    }
}
