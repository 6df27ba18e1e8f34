/*
 * Implements QR code creation, scanning and result dispatch. Bitmaps are built on the thread pool
 * and delivered on the main thread. Scanning first asks for camera permission, then stores the
 * callback in a static field of QrcodeScanActivity before starting that activity over the top
 * activity. dealQrcodeResult, which that activity calls for each accepted scan, routes known app
 * paths, shows images or plain text, and rejects web links whose host ServerUrls does not support.
 */
package com.elsazo.luckycup.module.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.king.zxing.util.CodeUtils;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.LocationUtils;
import com.elsazo.mxbase.permission.PermissionHelper;
import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.imageviewer.ImageViewerActivity;
import com.elsazo.luckycup.module.qrcode.result.ScanResultActivity;
import com.elsazo.luckycup.module.qrcode.scan.QrcodeScanActivity;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.router.XykPath;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.threadpool.ThreadPoolManager;

public class QrcodeServiceImpl implements QrcodeService {

    @Override
    public String serviceClassPath() {
        return QrcodeServiceImpl.class.getName();
    }

    @Override
    public int version() {
        return 1;
    }

    @Override
    public void generateQrcode(String content, int size, BitmapCallback callback) {
        // A single size makes a square code; for example, size 400 gives a 400x400 bitmap.
        generateQrcode(content, size, size, callback);
    }

    @Override
    public void generateQrcode(String content, int width, int height, BitmapCallback callback) {
        // The bitmap is created off the main thread, and if the callback is null the finished
        // bitmap is discarded.
        ThreadPoolManager.getInstance().execute(new AsyncTask() {
            @Override
            public void execute() {
                Bitmap codeBit = CodeUtils.createQRCode(content, width, height);
                ThreadPoolManager.getInstance().postToMain(() -> {
                    if (callback != null) callback.onBitmap(codeBit);
                });
            }
        });
    }

    @Override
    public void launchScanQrcode(@NonNull StringCallback callback) {
        PermissionHelper.requestPermission("android.permission.CAMERA", ResourceUtils
                .getString(R.string.permission_qrcode_tip), permission -> {
            if (permission.granted) {
                // Set before the activity starts because QrcodeScanActivity reads this static
                // field on its first accepted scan and then clears it.
                QrcodeScanActivity.resultCallback = callback;
                Activity act = ActivityStack.instance.getTopActivity();
                // With no activity on top nothing is started, but the callback stays stored.
                if (act != null) {
                    Intent intent = new Intent(act, QrcodeScanActivity.class);
                    act.startActivity(intent);
                }
            } else {
                // On denial a dialog offers to open this app's system settings page; the top
                // activity is looked up again when the button is pressed.
                CommonDialog dialog = new CommonDialog(ActivityStack.instance.getTopActivity());
                dialog.setDialogContent("提示",
                        "没有相机权限", "取消", "去设置", null,
                        () -> {
                            Activity top = ActivityStack.instance.getTopActivity();
                            if (top != null) {
                                top.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", top.getPackageName(), null)));
                            }
                        });
                dialog.show();
            }
        });
    }

    @Override
    public boolean dealQrcodeResult(@NonNull String result) {
        XykPath path = new XykPath(result);
        // Only known app paths are routed here; a known path inside an http link also needs a
        // supported host.
        if (path.isMatch() && (!result.startsWith("http") || ServerUrls.isSupported(Uri.parse(result).getHost()))) {
            // The path starts with "/", so substring(1) drops it; "/order/detail" becomes the
            // scheme followed by "order/detail".
            final String href = AppRouter.LUCKY_CUP_SCHEME + path.getPath().substring(1);
            if (result.contains("?")) {
                // The original query is kept and qrcode=1 appended; "/order/detail?id=5" yields
                // the scheme plus "order/detail?id=5&qrcode=1".
                final String url = href + result.substring(result.indexOf("?")) + "&qrcode=1";
                AppRouter.routeUrl(url);
            } else {
                String url = href + "?qrcode=1";
                AppRouter.routeUrl(url);
            }
            return true;
        }
        // Package links are not installed; the user is told so and the raw text is shown instead.
        if (result.endsWith(".apk") || result.endsWith(".ipa")) {
            // 暂不支持应用下载
            ToastUtils.show("暂不支持应用下载");
            ScanResultActivity.start(ActivityStack.instance.getTopActivity(), result);
            return true;
        }
        if (result.endsWith(".jpg") || result.endsWith(".png") || result.endsWith(".gif")) {
            // 图片链接
            ImageViewerActivity.startViewer(ActivityStack.instance.getTopActivity(), result);
            return true;
        }
        // Remaining web links route only for supported hosts; this is the only false return, which
        // keeps the scanner open.
        if (result.startsWith("http")) {
            if (ServerUrls.isSupported(Uri.parse(result).getHost())) {
                AppRouter.routeUrl(result);
                return true;
            } else {
                ToastUtils.show("无法识别此二维码");
                return false;
            }
        }
        // 需要展示二维码信息
        ScanResultActivity.start(ActivityStack.instance.getTopActivity(), result);
        return true;
    }
}
