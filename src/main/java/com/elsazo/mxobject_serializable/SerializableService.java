/*
 * Declares a service that turns Serializable objects into Base64, hex or plain String text and
 * back; each serialize method pairs with the deserialize method of the same form.
 */
package com.elsazo.mxobject_serializable;

import com.elsazo.service.IService;

import java.io.Serializable;

public interface SerializableService extends IService {

    <T extends Serializable> String serializeBase64(T object);

    <T extends Serializable> String serializeHexString(T object);

    <T extends Serializable> String serializeString(T object);

    <T extends Serializable> T deserializeBase64(String data);

    <T extends Serializable> T deserializeHexString(String hexString);

    <T extends Serializable> T deserializeString(String data);
}
