/*
 * Stand-in for the Downloader library's entry point (com.download.library), which is not served by
 * a registry here: a small working replacement on OkHttp 3 with only the members that
 * com.elsazo.mxdownload.DownloadServiceImpl calls.
 */
package com.download.library;

import android.content.Context;

import okhttp3.OkHttpClient;

public class DownloadImpl {

    static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;

    private DownloadImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DownloadImpl with(Context context) {
        return new DownloadImpl(context);
    }

    public ResourceRequest url(String url) {
        return new ResourceRequest(context, url);
    }
}
