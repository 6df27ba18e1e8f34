/*
 * Builds the JSON envelope string returned to the web page, with code 0 and "success" for data and
 * a caller-chosen code and message otherwise.
 */
package com.elsazo.mxjsbridge.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 回给页面的应答：{"code":0,"msg":"success","data":...}，出错时 code 非 0、msg 为原因
 */
public class JsResponse {

    public static String generateResponseString(Object data) {
        return build(0, "success", data);
    }

    public static String generateResponseString(int code, String msg) {
        return build(code, msg, null);
    }

    private static String build(int code, String msg, Object data) {
        // The true argument makes the JSONObject keep insertion order, so code, msg and data are
        // written in that order.
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", data);
        return json.toJSONString();
    }
}
