/*
 * Stand-in for the Downloader library's request (com.download.library.ResourceRequest): a small
 * working replacement that fetches the URL with OkHttp 3 into the target file on OkHttp's
 * threads, reporting start, progress, status and result to the listener on the main thread.
 */
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Each run fetches the whole body. In this stub no range request is sent, the file is rewritten
 * from its start, and progress goes only to the listener. This differs from the Downloader
 * library, which can resume a broken download and shows progress in a notification.
 */
public class ResourceRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String url;
    private File target;
    private boolean uniquePath = true;
    private boolean forceDownload;
    private String targetCompareMD5;

    ResourceRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * true: an existing file at the target is kept and the download goes to "name(n).ext".
     */
    public ResourceRequest setUniquePath(boolean uniquePath) {
        this.uniquePath = uniquePath;
        return this;
    }

    /**
     * false: an existing target whose MD5 matches setTargetCompareMD5 is reported at once.
     */
    public ResourceRequest setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
        return this;
    }

    public ResourceRequest target(File target) {
        this.target = target;
        return this;
    }

    public ResourceRequest setTargetCompareMD5(String md5) {
        this.targetCompareMD5 = md5;
        return this;
    }

    public void enqueue(DownloadListenerAdapter listener) {
        File file = target != null ? target : new File(context.getCacheDir(), Uri.parse(url).getLastPathSegment());
        if (uniquePath) {
            file = uniqueFile(file);
        }
        Extra extra = new Extra(url, file);
        if (!forceDownload && file.isFile() && targetCompareMD5 != null) {
            extra.fileMD5 = md5(file);
            if (targetCompareMD5.equalsIgnoreCase(extra.fileMD5)) {
                MAIN.post(() -> {
                    listener.onDownloadStatusChanged(extra, DownloadListenerAdapter.STATUS_SUCCESSFUL);
                    listener.onResult(null, Uri.fromFile(extra.file), url, extra);
                });
                return;
            }
        }
        long startTime = SystemClock.elapsedRealtime();
        DownloadImpl.CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, extra, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long length = body.contentLength();
                    MAIN.post(() -> {
                        listener.onStart(url, response.request().header("User-Agent"), response.header("Content-Disposition"),
                                body.contentType() == null ? null : body.contentType().toString(), length, extra);
                        listener.onDownloadStatusChanged(extra, DownloadListenerAdapter.STATUS_DOWNLOADING);
                    });
                    File parent = extra.file.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(extra.file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            long downloaded = done;
                            MAIN.post(() -> listener.onProgress(url, downloaded, length, SystemClock.elapsedRealtime() - startTime));
                        }
                    }
                    extra.fileMD5 = md5(extra.file);
                    MAIN.post(() -> {
                        listener.onDownloadStatusChanged(extra, DownloadListenerAdapter.STATUS_SUCCESSFUL);
                        listener.onResult(null, Uri.fromFile(extra.file), url, extra);
                    });
                } catch (IOException e) {
                    fail(listener, extra, e);
                }
            }
        });
    }

    private void fail(DownloadListenerAdapter listener, Extra extra, Throwable e) {
        MAIN.post(() -> {
            listener.onDownloadStatusChanged(extra, DownloadListenerAdapter.STATUS_ERROR);
            listener.onResult(e, null, url, extra);
        });
    }

    private static File uniqueFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File candidate = file;
        for (int i = 1; candidate.exists(); i++) {
            candidate = new File(file.getParentFile(), base + "(" + i + ")" + ext);
        }
        return candidate;
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
