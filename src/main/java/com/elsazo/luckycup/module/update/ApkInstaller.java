/*
 * Launches the system package installer for an APK file on disk, choosing the route by Android API
 * level. The static install entry builds a one-shot instance that holds the path and dispatches
 * it. On API 26 and up it first checks the permission to request package installs. API 24–25 hands
 * the file over as a FileProvider content URI, and older releases pass a plain file URI. Every
 * route needs a live top activity from ActivityStack and ends without doing anything when there is
 * none. If the permission is missing, a dialog sends the user to the unknown-sources settings
 * screen instead of installing.
 */
package com.elsazo.luckycup.module.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.mxbase.activity.ActivityStack;

import java.io.File;

/**
 * apk安装器
 *
 */
public class ApkInstaller {

    private String apkPath;
    /**
     * Request code for the unknown-sources settings screen; the activity that receives the result
     * must compare against this value to recognise the user returning from it.
     */
    public static int installRequestCode = 2020;

    private ApkInstaller(String path) {
        this.apkPath = path;
    }

    public static void install(String path) {
        new ApkInstaller(path).installByVersion();
    }

    private void installByVersion() {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.O) {
            requestInstallPermissionAndInstall();
        } else if (version >= Build.VERSION_CODES.N) {
            installWithFileProvider();
        } else {
            installWithFileUri();
        }
    }

    private void installWithFileUri() {
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return;
        }
        Activity activity = ActivityStack.instance.getTopActivity();
        if (activity != null) {
            Uri data = Uri.fromFile(apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            // The installer runs in its own task because the intent may not be started from the
            // current activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    private void installWithFileProvider() {
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return;
        }
        Activity activity = ActivityStack.instance.getTopActivity();
        if (activity != null) {
            // The authority must match a manifest FileProvider declared as
            // "<package>.fileprovider" whose paths cover the APK directory, otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri data = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".fileprovider", apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces all flags, so it has to come before the addFlags call that adds
            // the read grant; the grant lets the installer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestInstallPermissionAndInstall() {
        Activity activity = ActivityStack.instance.getTopActivity();
        if (activity == null) {
            return;
        }
        // canRequestPackageInstalls is true only once the user has allowed this app to install
        // packages; then the FileProvider route installs at once.
        if (activity.getPackageManager() != null && activity.getPackageManager().canRequestPackageInstalls()) {
            installWithFileProvider();
        } else {
            // The dialog is only built on a non-finishing AppCompatActivity; for any other top
            // activity the call ends with neither a prompt nor an install.
            if (activity instanceof AppCompatActivity && !activity.isFinishing()) {
                CommonDialog dialog = new CommonDialog(activity);
                dialog.setContentGravity(Gravity.START);
                dialog.setDialogContent("安装新版本", "安装新版本需要打开安装外部来源应用权限，请在设置中开启"
                        , "暂不安装", "去开启", () -> {
                        }, () -> {
                            // The "package:" URI opens the settings page for this app only;
                            // nothing here installs after the user comes back, and the result
                            // arrives under installRequestCode.
                            Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                            activity.startActivityForResult(intent, installRequestCode);
                        });
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }
}
