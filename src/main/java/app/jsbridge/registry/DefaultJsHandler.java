/*
 * Bridge handler registered under the name default that answers every call with a 404 error
 * response built by JsResponse; a null callback gets nothing.
 */
package app.jsbridge.registry;

import android.content.Context;

import app.jsbridge.JsCallback;
import app.jsbridge.JsHandler;

import com.elsazo.mxjsbridge.model.JsResponse;

@JsHandlerName(name = "default")
public class DefaultJsHandler implements JsHandler {

    @Override
    public void handler(Context context, String data, JsCallback callback) {
        if (callback != null) {
            callback.onResult(JsResponse.generateResponseString(404, "JS接口不存在"));
        }
    }
}
