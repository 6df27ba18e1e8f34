/*
 * Receives the string result of a JavaScript bridge call.
 */
package app.jsbridge;

public interface JsCallback {
    void onResult(String res);
}
