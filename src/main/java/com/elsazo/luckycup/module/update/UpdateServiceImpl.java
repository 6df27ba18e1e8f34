/*
 * Runs the app update flow. checkVersion asks the app loader for the latest release and, when its
 * build number beats the installed one, keeps the model and reports it. downloadApk saves the APK
 * under a shared "apk" directory, named after the last URL segment, and passes it to ApkInstaller
 * when the download completes. The kept model and the isDownloading flag are instance state, so
 * checkInstall finds a file only after a successful checkVersion on the same instance. A saved
 * file with a matching MD5 is installed directly instead of being fetched again. A failed download
 * or an up-to-date check wipes the directory.
 */
package com.elsazo.luckycup.module.update;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.push.notification.PushNotifier;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.mxbase.utils.AppUtils;
import com.elsazo.mxbase.utils.FileUtils;
import com.elsazo.mxbase.utils.Md5Utils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.mxdownload.DownloadService;
import com.elsazo.service.ServiceManager;

import java.io.File;
import java.util.Objects;

public class UpdateServiceImpl implements UpdateService {

    /**
     * Resolved once when the class loads; every method builds its file names inside this
     * directory.
     */
    private static final String SAVE_PATH = FileUtils.getDirPath("apk");

    private PushNotifier downloadNotification;
    /**
     * Set only by checkVersion when an update exists; checkInstall reads it.
     */
    private VersionUpdateModel versionUpdateModel;
    private boolean isDownloading = false;

    @Override
    public void checkInstall() {
        if (versionUpdateModel != null) {
            if (versionUpdateModel.getApkUrl().endsWith(".apk")) {
                // The file name is the text after the last '/', e.g. "a/b/v2.apk" gives "v2.apk";
                // with no slash, lastIndexOf gives -1 and the whole URL is used.
                File file = new File(SAVE_PATH, versionUpdateModel.getApkUrl().substring(versionUpdateModel.getApkUrl().lastIndexOf("/") + 1));
                if(file.exists()){
                    ApkInstaller.install(file.getAbsolutePath());
                }
            }
        }
    }

    @Override
    public void checkVersion(UpdateCallback callback) {
        LoaderProvider.getInstance().getAppLoader().getVersionUpdate()
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onObjectData(@NonNull JSONObject data) {
                        VersionUpdateModel model = data.toJavaObject(VersionUpdateModel.class);
                        if (model != null) {
                            int remoteVersion = model.getVersionNoBuild();
                            // A newer build whose URL does not end in ".apk" takes the no-update
                            // branch, which also clears saved APKs.
                            if (remoteVersion > AppUtils.getVersionCode() && model.getApkUrl().endsWith(".apk")) {
                                versionUpdateModel = model;
                                try {
                                    // versionNoBuildMin is a string. With installed code 10, a
                                    // minimum of "11" forces the update (isForce 1) and "9" leaves
                                    // it as sent. A null or non-numeric value throws and is
                                    // swallowed, leaving isForce unchanged. The object is already
                                    // stored, so checkInstall sees the change.
                                    if(Integer.parseInt(model.getVersionNoBuildMin()) > AppUtils.getVersionCode()){
                                        model.setIsForce(1);
                                    }
                                }catch (Exception e){

                                }
                                if (callback != null) {
                                    callback.onUpdateAvailable(model);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onNoUpdate();
                                }
                                // Leftover APKs from earlier downloads are deleted once the
                                // installed build is current; a null model reaches neither
                                // callback.
                                FileUtils.deleteDir(SAVE_PATH);
                            }
                        }

                    }
                });
    }

    @Override
    public void downloadApk(VersionUpdateModel model, DownloadService.DownloadCallback callback) {
        FileUtils.ensureDir(SAVE_PATH);
        File file = new File(SAVE_PATH, model.getApkUrl().substring(model.getApkUrl().lastIndexOf("/") + 1));
        if(file.exists()){
            // Objects.equals tolerates a null server hash, but a null hash never matches a
            // computed one, so the file is fetched again.
            String md5 = Md5Utils.getFileMd5(file);
            if(Objects.equals(model.getFileMd5(), md5)){
                ApkInstaller.install(file.getAbsolutePath());
                return;
            }
            // isDownloading turns true only at the first progress callback; while it is set, the
            // mismatching file is kept and only a toast is shown.
            if (isDownloading) {
                ToastUtils.show("下载中");
                return;
            }
            // Clears the whole directory, not just this file, before a fresh download.
            FileUtils.deleteDir(SAVE_PATH);
        }
        boolean agree = ServiceManager.getService(PreferenceService.class)
                .getProperty("notificationAgree", false);
        if (agree) {
            downloadNotification = new PushNotifier();
            // The notification appears only if the stored "notificationAgree" preference is true
            // (default false); the second argument is true when the update is optional.
            downloadNotification.showNotification("下载新版本", model.getIsForce() == 0);
        }
        ServiceManager.getService(DownloadService.class).downloadFile(new DownloadService.DownloadModel(SAVE_PATH, model.getApkUrl(),model.getFileMd5(), file.getName()), new DownloadService.DownloadCallback() {
            @Override
            public void onStart(DownloadService.DownloadModel downloadModel) {
            }

            @Override
            public void onProgress(int progress) {
                // Set on every tick, so the guard in downloadApk holds until onComplete or onError
                // clears it.
                isDownloading = true;
                if (downloadNotification != null) {
                    downloadNotification.updateProgress(progress);
                }
                if(callback != null){
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onComplete(@NonNull DownloadService.DownloadModel downloadModel) {
                isDownloading = false;
                // Installs the path the download service reports rather than the locally built
                // file.
                ApkInstaller.install(downloadModel.savePath);
                if (downloadNotification != null) {
                    downloadNotification.cancelNotification();
                }
                if(callback != null){
                    callback.onComplete(downloadModel);
                }
            }

            @Override
            public void onError(int err, String msg) {
                isDownloading = false;
                // Removes any partial file, so the next downloadApk call finds nothing and
                // downloads afresh.
                FileUtils.deleteDir(SAVE_PATH);
                if (downloadNotification != null) {
                    downloadNotification.cancelNotification();
                }
                if(callback != null){
                    callback.onError(err,msg);
                }
            }
        });
    }

    @Override
    public void installApk(VersionUpdateModel model) {
        // Unlike downloadApk, this does not check the MD5; an existing file is installed as it is.
        File file = new File(SAVE_PATH, model.getApkUrl().substring(model.getApkUrl().lastIndexOf("/") + 1));
        if(file.exists()){
            ApkInstaller.install(file.getAbsolutePath());
        }
    }

    @Override
    public String serviceClassPath() {
        return UpdateServiceImpl.class.getName();
    }

    @Override
    public int version() {
        return 1;
    }
}
