/*
 * Downloads a file through com.download.library to the file named model.filename inside
 * model.savePath, and turns the library's listener events into DownloadCallback calls. Input is
 * checked first, a timestamp query is appended to URLs ending in certain media or archive
 * extensions, and the request is enqueued with force-download on. When an MD5 is given, a result
 * counts as complete only if the downloaded file's hash matches; otherwise the file is deleted and
 * onError is reported. The callback may be null, and every use of it is guarded.
 */
package com.elsazo.mxdownload;

import android.net.Uri;
import android.text.TextUtils;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.utils.FileUtils;
import com.elsazo.service.ServiceBinding;

import java.io.File;
import java.util.Objects;

@ServiceBinding(serviceApi = DownloadService.class, servicePath = "com.elsazo.mxdownload.DownloadServiceImpl")
public class DownloadServiceImpl implements DownloadService {

    @Override
    public void downloadFile(DownloadModel model, DownloadCallback callback) {
        // Missing model, savePath, url or filename is reported through onError with -1, and no
        // download starts.
        if (model == null || TextUtils.isEmpty(model.savePath) || TextUtils.isEmpty(model.url) || model.filename == null) {
            if (callback != null) {
                callback.onError(-1, "资源异常，未开始下载");
            }
            return;
        }
        // The target directory is made sure of before the request writes into it.
        FileUtils.ensureDir(model.savePath);
        try {
            // Only URLs that end in one of these extensions are changed; a URL that already
            // carries a query, such as a.png?x=1, doesn't end in one and is left as it is.
            if (model.url.endsWith(".zip") || model.url.endsWith(".apk") || model.url.endsWith(".mp3") || model.url.endsWith(".mp4") || model.url.endsWith(".jpg") || model.url.endsWith(".jpeg") || model.url.endsWith(".png") || model.url.endsWith(".gif")) {
                // Example: …/a.zip becomes …/a.zip?timestamp=<current millis>. The change is
                // written back into the caller's model.
                model.url += "?timestamp=" + System.currentTimeMillis();
            }
        } catch (Exception e) {

        }
        // filename was checked for null above, so the File constructor receives a name.
        ResourceRequest request = DownloadImpl.with(MxBase.getApplication()).url(model.url).setUniquePath(false).setForceDownload(true).target(new File(model.savePath, model.filename));
        // The library is asked for an MD5 comparison only when a hash was supplied, and onResult
        // checks the same hash again.
        if (!TextUtils.isEmpty(model.md5)) {
            request.setTargetCompareMD5(model.md5);
        }
        request.enqueue(new DownloadListenerAdapter() {
            @Override
            public void onDownloadStatusChanged(Extra extra, int status) {
                super.onDownloadStatusChanged(extra, status);
            }

            @Override
            public void onProgress(String url, long downloaded, long length, long usedTime) {
                super.onProgress(url, downloaded, length, usedTime);
                // Example: 512 of 2048 bytes gives 512*100/2048 = 25. Multiplying before dividing
                // keeps integer precision, and a length of zero or less is skipped, which avoids
                // dividing by zero.
                if (callback != null && length > 0) {
                    callback.onProgress((int) (downloaded * 100 / length));
                }
            }

            @Override
            public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                // A library error ends here and passes on the throwable's message, which may be
                // null.
                if (throwable != null) {
                    if (callback != null) {
                        callback.onError(-1, throwable.getMessage());
                    }
                    return false;
                }
                // A new model is reported on success. Its savePath holds the path the library
                // returns rather than the requested directory, and it also carries the final URL
                // and the original file name.
                DownloadModel downloadModel = new DownloadModel();
                downloadModel.savePath = path.getPath();
                downloadModel.url = url;
                downloadModel.filename = model.filename;
                if (TextUtils.isEmpty(model.md5)) {
                    if (callback != null) {
                        callback.onProgress(100);
                        callback.onComplete(downloadModel);
                    }
                } else if (Objects.equals(extra.getFileMD5(), model.md5)) {
                    downloadModel.md5 = model.md5;
                    if (callback != null) {
                        callback.onProgress(100);
                        callback.onComplete(downloadModel);
                    }
                } else {
                    // A file that fails the hash check is deleted, so it isn't left at the target
                    // path.
                    FileUtils.deleteFile(downloadModel.savePath);
                    if (callback != null) {
                        callback.onError(-1, "download error");
                    }
                }
                // Only the error branch returns false directly; the success and mismatch branches
                // return the adapter's default result.
                return super.onResult(throwable, path, url, extra);
            }

            @Override
            public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                if (callback != null) {
                    // onStart receives the caller's own model, including any timestamp appended to
                    // its url.
                    callback.onStart(model);
                }
            }
        });
    }

    @Override
    public String serviceClassPath() {
        return "com.elsazo.mxdownload.DownloadServiceImpl";
    }

    @Override
    public int version() {
        return 1;
    }
}
