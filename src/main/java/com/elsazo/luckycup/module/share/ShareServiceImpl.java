/*
 * Implements ShareService on top of the WeChat OpenSDK. Each share builds an API handle, checks
 * that WeChat is installed on the calling thread, then on a pool thread downloads the share image
 * through Glide, crops it to a square thumbnail and sends a SendMessageToWX request. A cached logo
 * is used as the thumbnail when the image can't be fetched or decoded. Share results come back
 * through onShareResult, which forwards them to listeners held by weak references, so listeners
 * can be collected without unregistering.
 */
package com.elsazo.luckycup.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.core.EnvConfig;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.luckycup.module.share.model.ShareMiniModel;
import com.elsazo.luckycup.module.share.model.ShareModel;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.threadpool.ThreadPoolManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ShareServiceImpl implements ShareService {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_MINI_ID = "YOUR_WX_MINI_PROGRAM_ID";

    /**
     * Thumbnail edge in pixels for mini-program shares. Web-page shares use 200 and the fallback
     * logo uses 120.
     */
    private static final int dstSize = 400;
    /**
     * 20*1024*2048 = 41,943,040 bytes, the bitmap byte count above which image-only shares are
     * scaled down.
     */
    private final int maxImageSize = 20 * 1024 * 2048;
    /**
     * Weak, so the decoded logo can be collected and is decoded again the next time it is needed.
     */
    private WeakReference<Bitmap> thumbBitmap;
    /**
     * Registering the same listener twice adds two entries, and it is then notified twice per
     * result.
     */
    private final List<WeakReference<ShareResultListener>> shareResultListeners = new ArrayList<>();

    /**
     * Crops the centred square and scales it to size×size. The shift applies to the difference, so
     * for 300×200 the crop starts at x = (300-200)>>1 = 50 and is 200×200. A null or recycled
     * bitmap is returned as is, so callers fall back to the logo when it is null.
     */
    private Bitmap createScaleBitmap(Bitmap bitmap, int size) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap newBitmap;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                newBitmap = Bitmap.createBitmap(bitmap,
                        bitmap.getWidth() - bitmap.getHeight() >> 1,
                        0,
                        bitmap.getHeight(),
                        bitmap.getHeight());
            } else {
                newBitmap = Bitmap.createBitmap(bitmap,
                        0,
                        bitmap.getHeight() - bitmap.getWidth() >> 1,
                        bitmap.getWidth(),
                        bitmap.getWidth());
            }
            return Bitmap.createScaledBitmap(newBitmap,size,size,false);
        }
        return bitmap;
    }

    private Bitmap createThumbBitmap() {
        // Decodes the logo again when it was never loaded, was collected or was recycled.
        if (thumbBitmap == null || thumbBitmap.get() == null || thumbBitmap.get().isRecycled()) {
            Bitmap logo = BitmapFactory.decodeResource(MxBase.getApplication().getResources(), R.drawable.logo);
            thumbBitmap = new WeakReference<>(logo);
        }
        Bitmap bitmap = thumbBitmap.get();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = 120;
        Bitmap newBitmap;
        // Same centred square crop as createScaleBitmap, but with a fixed 120 px edge.
        if (height > width) {
            newBitmap = Bitmap.createBitmap(bitmap,
                    0,
                    (height - width)/2,
                    width,
                    width);
        } else {
            newBitmap = Bitmap.createBitmap(bitmap,
                    (width - height)/2,
                    0,
                    height,
                    height);
        }
        return Bitmap.createScaledBitmap(newBitmap,size,size,false);
    }

    private String getShareUrl(String url, String from) {
        String newUrl;
        // Adds "from" as an extra query parameter. For example, "page?x=1" with "wx" gives
        // "page?x=1&from=wx", and "page" gives "page?from=wx". A "?" at index 0 is not counted, so
        // the "?" branch is taken.
        if (url.indexOf("?") > 0) {
            newUrl = url + "&";
        } else {
            newUrl = url + "?";
        }
        return newUrl + "from=" + from;
    }

    private void shareToWX(Context context, ShareModel model, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        api.registerApp(WX_APP_ID);
        // Checked before any background work, so a missing WeChat app only shows a toast and sends
        // no result.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(ResourceUtils.getString(R.string.not_install_wx_share));
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            // A non-empty URL sends a web-page card. Otherwise only the image is sent.
            if (!TextUtils.isEmpty(model.getUrl())) {
                Bitmap bitmap = null;
                try {
                    File file = Glide.with(context)
                            .downloadOnly()
                            .load(model.getImage())
                            .submit()
                            .get();
                    // A failed decode leaves bitmap null, and createScaleBitmap passes the null
                    // through to the logo fallback below.
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    bitmap = createScaleBitmap(bitmap, 200);
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                WXWebpageObject webObject = new WXWebpageObject();
                // The from tag records the scene: "wx" for a chat session and "wx_circle" for any
                // other scene.
                webObject.webpageUrl = getShareUrl(model.getUrl(), scene == SendMessageToWX.Req.WXSceneSession ? "wx" : "wx_circle");
                WXMediaMessage msg = new WXMediaMessage(webObject);
                msg.title = model.getTitle();
                msg.description = model.getContent();
                msg.setThumbImage(bitmap == null ? createThumbBitmap() : bitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
            } else {
                // 分享图片
                try {
                    File file = Glide.with(context)
                            .downloadOnly()
                            .load(model.getImage())
                            .submit()
                            .get();
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap == null) {
                        // When the downloaded file can't be decoded, nothing is sent and no result
                        // is reported.
                        return;
                    }
                    if (bitmap.getByteCount() > maxImageSize) {
                        // Both sides are multiplied by the byte ratio, so the byte count shrinks
                        // by about the ratio squared. For example, a 4-byte-per-pixel 8000×6000
                        // bitmap (192,000,000 bytes) gives a ratio of about 0.218 and becomes
                        // about 1747×1310, about 9.2 MB.
                        float ratio = (float)maxImageSize / (float)bitmap.getByteCount();
                        int newWidth = (int)(bitmap.getWidth() * ratio);
                        int newHeight = (int)(bitmap.getHeight() * ratio);
                        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                    }
                    WXImageObject imageObject = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = scene;
                    api.sendReq(req);
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void launchShare(ShareModel shareModel) {
        // Starts the sheet from whichever Activity is on top. With no Activity on the stack the
        // call does nothing.
        Activity activity = ActivityStack.instance.getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ShareActivity.class);
            intent.putExtra("shareModel", shareModel);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onShareResult(boolean success, String message) {
        ToastUtils.show(message);
        // Listeners whose object has been collected are skipped. Their entries stay in the list.
        for (WeakReference<ShareResultListener> weakRef : shareResultListeners) {
            ShareResultListener listener = weakRef.get();
            if (listener != null) {
                listener.onResult(success);
            }
        }
    }

    @Override
    public void registerShareResultListener(ShareResultListener listener) {
        shareResultListeners.add(new WeakReference<>(listener));
    }

    @Override
    public String serviceClassPath() {
        // Reports the implementation class name for the service framework.
        return ShareServiceImpl.class.getName();
    }

    @Override
    public void shareMiniProgram(ShareMiniModel shareMiniModel) {
        // Glide and the SDK handle need an Activity context. Without one the share is dropped
        // silently.
        Activity activity = ActivityStack.instance.getTopActivity();
        if (activity == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
        api.registerApp(WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(ResourceUtils.getString(R.string.not_install_wx_share));
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            Bitmap bitmap = null;
            try {
                File file = Glide.with(activity)
                        .downloadOnly()
                        .load(shareMiniModel.getImage())
                        .submit()
                        .get();
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // The thumbnail is dstSize (400 px) square. A failed download or decode falls back
                // to the logo below.
                bitmap = createScaleBitmap(bitmap, dstSize);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
            WXMiniProgramObject programObject = new WXMiniProgramObject();
            // The mini-program path doubles as the web-page URL.
            programObject.webpageUrl = shareMiniModel.getMiniProgramPath();
            // Production builds open the release mini program. Every other environment opens the
            // preview build.
            if (EnvConfig.isProdEnv()) {
                programObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            } else {
                programObject.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
            }
            programObject.userName = shareMiniModel.getMiniProgramId();
            programObject.path = shareMiniModel.getMiniProgramPath();
            WXMediaMessage msg = new WXMediaMessage(programObject);
            msg.title = shareMiniModel.getTitle();
            msg.description = shareMiniModel.getContent();
            msg.setThumbImage(bitmap == null ? createThumbBitmap() : bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Mini programs are always sent to a chat session, never to Moments.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
            AppLogger.log("分享到微信小程序: %s", JSON.toJSONString(shareMiniModel));
        });
    }

    @Override
    public void shareProduct(String shopId, MxbcProduct product) {
        // Title and description are both the product name, and the product logo is the thumbnail
        // source.
        ShareMiniModel shareModel = new ShareMiniModel();
        shareModel.setTitle(product.getName());
        shareModel.setContent(product.getName());
        shareModel.setImage(product.productLogo);
        shareModel.setMiniProgramId(WX_MINI_ID);
        // The menu page receives shopId and productId as query parameters. The same path is stored
        // as the URL.
        String miniProgramPath = "/pages/menu/index?shopId=" + shopId + "&productId=" + product.productId;
        shareModel.setMiniProgramPath(miniProgramPath);
        shareModel.setUrl(miniProgramPath);
        shareMiniProgram(shareModel);
    }

    @Override
    public void shareTo(Context context, int shareType, ShareModel model) {
        // The SHARE_TO constants map to the SDK's session and timeline scenes. Any other value is
        // ignored.
        switch (shareType) {
            case SHARE_TO_WX_FRIEND:
                shareToWX(context, model, SendMessageToWX.Req.WXSceneSession);
                break;
            case SHARE_TO_WX_FRIEND_CIRCLE:
                shareToWX(context, model, SendMessageToWX.Req.WXSceneTimeline);
                break;
            default:
                break;
        }
    }

    @Override
    public int version() {
        // Version number reported to the service framework.
        return 1;
    }
}
