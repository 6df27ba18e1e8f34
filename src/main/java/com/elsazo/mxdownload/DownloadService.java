/*
 * Defines the download contract: the caller fills in a DownloadModel with source URL, target
 * directory, file name and an optional MD5, and gets start, progress, error and completion events
 * through a DownloadCallback.
 */
package com.elsazo.mxdownload;

import androidx.annotation.NonNull;

import com.elsazo.service.IService;

import java.io.Serializable;

public interface DownloadService extends IService {
    void downloadFile(DownloadModel model, DownloadCallback callback);

    /**
     * Serializable with a fixed serialVersionUID, so serialized forms stay compatible as long as
     * the fields are unchanged. The public fields can be set through any constructor or directly.
     */
    class DownloadModel implements Serializable {
        private static final long serialVersionUID = -380684176877222532L;
        public String savePath;
        public String url;
        public String md5;
        public String filename;

        public DownloadModel() {
        }

        public DownloadModel(String savePath, String url) {
            this.savePath = savePath;
            this.url = url;
        }

        public DownloadModel(String savePath, String url, String md5) {
            this.savePath = savePath;
            this.url = url;
            this.md5 = md5;
        }

        public DownloadModel(String savePath, String url, String md5, String filename) {
            this.savePath = savePath;
            this.url = url;
            this.md5 = md5;
            this.filename = filename;
        }
    }

    interface DownloadCallback {
        /**
         * The value is a percentage; the implementation sends values from 0 to 100.
         */
        void onProgress(int progress);

        void onError(int code, String message);

        void onStart(DownloadModel model);

        void onComplete(@NonNull DownloadModel model);
    }
}
