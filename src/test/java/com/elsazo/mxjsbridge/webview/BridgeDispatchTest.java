/*
 * Drives the JS bridge round trip without loading a page. URLs that a page would load are fed to
 * the client's shouldOverrideUrlLoading, and the message queue they carry is sent to the handler
 * registered under each message's name. The answers are then read from the web view's startup
 * message list. setUp registers the echo handler and builds a fresh view and client before each
 * test, and deliver sends a single call.
 */
package com.elsazo.mxjsbridge.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxjsbridge.model.BridgeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.elsazo.luckycup.host.HostRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.List;

import app.jsbridge.JsCallback;
import app.jsbridge.JsHandler;
import app.jsbridge.registry.JsHandlerRegistry;

@RunWith(HostRunner.class)
@Config(application = Application.class, shadows = ShadowDexFile.class)
public class BridgeDispatchTest {

    /** Registered under "echo": answers with the data it was given. */
    public static class EchoHandler implements JsHandler {
        @Override
        public void handler(Context context, String data, JsCallback callback) {
            callback.onResult("echo:" + data);
        }
    }

    private BridgeWebView webView;
    private BridgeWebViewClient client;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MxBase.init(app, false);
        JsHandlerRegistry.register("echo", EchoHandler.class);
        webView = new BridgeWebView(app);
        // The anonymous client treats no URL as native, so only the bridge scheme's queue and
        // return URLs take part in these tests.
        client = new BridgeWebViewClient(webView) {
            @Override
            protected boolean isNativeUrl(String nativeUrl) {
                return false;
            }

            @Override
            protected boolean handleNativeUrl(WebView view, String url, String nativeUrl) {
                return false;
            }
        };
    }

    /** The page signals a queue, native fetches it, and the page returns the queued messages. */
    private List<BridgeMessage> deliver(String handlerName) throws Exception {
        // The queue signal comes first, as a page would send it; true means the client consumed
        // the URL instead of letting the view load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mxbc://__QUEUE_MESSAGE__/"));
        String queue = "[{\"handlerName\":\"" + handlerName + "\",\"callbackId\":\"cb_1\",\"data\":\"hi\"}]";
        // The queue is URL-encoded because it travels in the return URL's path, where its quotes,
        // brackets and braces would not be literal.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mxbc://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
        return webView.getStartupMessage();
    }

    @Test
    public void registeredHandlerAnswersTheCall() throws Exception {
        List<BridgeMessage> out = deliver("echo");
        assertEquals(1, out.size());
        // The call's callbackId comes back as the response's responseId, which is how an answer is
        // matched to the call that asked for it.
        assertEquals("cb_1", out.get(0).getResponseId());
        assertEquals("echo:hi", out.get(0).getResponseData());
    }

    @Test
    public void unknownNameIsAnsweredByTheDefaultHandler() throws Exception {
        List<BridgeMessage> out = deliver("noSuchHandler");
        assertEquals(1, out.size());
        // The default handler's answer is a JSON object rather than plain text, so it is parsed
        // before its code and msg are checked.
        JSONObject response = JSON.parseObject(out.get(0).getResponseData());
        assertEquals(404, response.getIntValue("code"));
        assertEquals("JS接口不存在", response.getString("msg"));
    }
}
