/*
 * Handles one bridge call given a Context and a raw data string, and reports its result through
 * the callback.
 */
package app.jsbridge;

import android.content.Context;

public interface JsHandler {
    void handler(Context context, String data, JsCallback callback);
}
