/*
 * Update contract: check the server for a newer build, download its APK with progress callbacks,
 * and install the saved file.
 */
package com.elsazo.luckycup.module.update;

import com.elsazo.mxdownload.DownloadService;
import com.elsazo.service.IService;

public interface UpdateService extends IService {
    void checkVersion(UpdateCallback callback);
    void installApk(VersionUpdateModel model);
    void checkInstall();
    void downloadApk(VersionUpdateModel model, DownloadService.DownloadCallback downloadCallback);

    interface UpdateCallback {
        void onUpdateAvailable(VersionUpdateModel model);
        void onNoUpdate();
    }
}
