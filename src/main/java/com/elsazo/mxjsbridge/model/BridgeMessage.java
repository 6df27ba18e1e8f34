/*
 * A JSON message with five optional string fields: handler name, data, callback id, response data
 * and response id. toJsonString writes one message as a JSON object, and parseList reads a JSON
 * array text into a list of messages.
 */
package com.elsazo.mxjsbridge.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMessage {

    private String callbackId;
    private String data;
    private String handlerName;
    private String responseData;
    private String responseId;

    public String getCallbackId() {
        return callbackId;
    }

    public String getData() {
        return data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public String getResponseData() {
        return responseData;
    }

    public String getResponseId() {
        return responseId;
    }


    /**
     * On Android's org.json, put with a null value removes the key, so unset fields are left out
     * of the output rather than written as null.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callbackId", getCallbackId());
            jsonObject.put("data", getData());
            jsonObject.put("handlerName", getHandlerName());
            jsonObject.put("responseData", getResponseData());
            jsonObject.put("responseId", getResponseId());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A serialization failure is printed and null is returned.
            return null;
        }
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }


    public static List<BridgeMessage> parseList(String messageJSON) {
        List<BridgeMessage> messageList = new ArrayList<>();
        try {
            // A malformed array or an element that isn't an object stops parsing, and the
            // exception is only printed. Messages parsed before the failure are still returned.
            JSONArray messageArr = new JSONArray(messageJSON);
            for (int i = 0; i < messageArr.length(); i++) {
                BridgeMessage m = new BridgeMessage();
                JSONObject jo = messageArr.getJSONObject(i);
                // A missing key becomes null, and getString turns non-string values such as
                // numbers into their text.
                m.setHandlerName(jo.has("handlerName") ? jo.getString("handlerName") : null);
                m.setCallbackId(jo.has("callbackId") ? jo.getString("callbackId") : null);
                m.setResponseData(jo.has("responseData") ? jo.getString("responseData") : null);
                m.setResponseId(jo.has("responseId") ? jo.getString("responseId") : null);
                m.setData(jo.has("data") ? jo.getString("data") : null);
                messageList.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is never null; an empty array or a failure at the first element gives an empty
        // list.
        return messageList;
    }
}
