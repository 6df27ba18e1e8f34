package com.elsazo.mxjsbridge.webview;

public class BridgeUrlParser {

    /**
     * @param url mxbc://return/id
     * @return id
     */
    public static String getMessageId(String url) {
        String[] split = url.replace("mxbc://return/", "").split("/");
        if (split.length >= 1) {
            return split[0];
        }
        return null;
    }

    /**
     * @param url mxbc://return/_fetchQueue/
     * @return
     */
    public static String getPayload(String url) {
        if (url.startsWith("mxbc://return/_fetchQueue/")) {
            return url.replace("mxbc://return/_fetchQueue/", "");
        } else {
            String[] split = url.replace("mxbc://return/", "").split("/");
            if (split.length >= 2) {
                StringBuilder builder = new StringBuilder();
                for (int i = 1; i < split.length; i++) {
                    builder.append(i > 1 ? "/" : "").append(split[i]);
                }
                return builder.toString();
            } else {
                return null;
            }
        }
    }

    /**
     * Extracts the function name from a javascript:mx_native call.
     */
    public static String getFunctionName(String url) {
        // The greedy regex removes the whole "(...);" tail, so "javascript:mx_native.foo(1);"
        // becomes "foo".
        return url.replace("javascript:mx_native.", "").replaceAll("\\(.*\\);", "");
    }
}
