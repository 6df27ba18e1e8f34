/*
 * Logs a request and its response through the Logger, around chain.proceed. The level is read once
 * per call, so a setLevel made mid-request cannot mix levels within one exchange. The request body
 * is copied into a separate Buffer. A text response body is read through a clone of the source's
 * buffer, so the caller can still read it.
 */
package com.elsazo.luckycup.network.log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 网络日志：按级别记下请求与响应（行、头、文本 body），交给 Logger 输出。
 * NONE 不记；BASIC 只记请求行与响应行；HEADERS 加上头；BODY 再加上文本 body（二进制 body 只记长度）。
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    public interface Logger {
        void log(Level level, String message);
    }

    private final Logger logger;
    /**
     * volatile so that a level set on one thread is seen by requests running on other threads.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Copied to a local so every check in this call uses one value, even if setLevel runs in
        // the meantime.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            // At NONE the request passes straight through, with no logging and no timing.
            return chain.proceed(request);
        }
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        logger.log(level, "--> " + request.method() + " " + request.url());
        if (logHeaders) {
            logHeaders(level, request.headers());
        }
        RequestBody requestBody = request.body();
        if (logBody && requestBody != null) {
            Buffer buffer = new Buffer();
            // writeTo fills a separate Buffer, so the body is written once here and again when the
            // chain sends it.
            requestBody.writeTo(buffer);
            // contentLength is -1 when the body does not know its length, and that value shows up
            // in the binary line.
            logger.log(level, isText(requestBody.contentType())
                    ? buffer.readString(charsetOf(requestBody.contentType()))
                    : "(binary " + requestBody.contentLength() + "-byte body)");
        }

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failure line is logged and the same exception is rethrown, so callers see the
            // error unchanged.
            logger.log(level, "<-- HTTP FAILED: " + e);
            throw e;
        }
        // Times only chain.proceed; for example, a start 5,000,000 ns earlier gives 5ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logger.log(level, "<-- " + response.code() + " " + response.message() + " "
                + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(level, response.headers());
        }
        ResponseBody responseBody = response.body();
        if (logBody && responseBody != null) {
            if (isText(responseBody.contentType())) {
                // 读整个 body 但不消费，调用方仍能读到
                BufferedSource source = responseBody.source();
                // Holds the whole text body in memory, so a large body costs its full size here.
                source.request(Long.MAX_VALUE);
                logger.log(level, source.getBuffer().clone().readString(charsetOf(responseBody.contentType())));
            } else {
                logger.log(level, "(binary " + responseBody.contentLength() + "-byte body)");
            }
        }
        return response;
    }

    private void logHeaders(Level level, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            logger.log(level, headers.name(i) + ": " + headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        // A missing content type counts as text. For example, null, text/html, application/json,
        // application/xml and application/x-www-form-urlencoded all log their content, while
        // image/png logs only its length.
        return type == null || "text".equals(type.type()) || type.subtype().contains("json")
                || type.subtype().contains("xml") || type.subtype().contains("x-www-form-urlencoded");
    }

    private static Charset charsetOf(MediaType type) {
        // charset falls back to UTF-8 when the media type names no charset.
        return type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8);
    }
}
