/*
 * Stand-in for the Downloader library's listener (com.download.library.DownloadListenerAdapter):
 * every callback arrives on the main thread. Subclasses override what they need; the base
 * onResult answers false (result not consumed). Part of the OkHttp 3 replacement.
 */
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter {

    /** status: downloading */
    public static final int STATUS_DOWNLOADING = 1;
    /** status: finished, file written */
    public static final int STATUS_SUCCESSFUL = 2;
    /** status: failed */
    public static final int STATUS_ERROR = 3;

    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    public void onDownloadStatusChanged(Extra extra, int status) {
    }

    /**
     * throwable is null on success, with path the downloaded file.
     */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
