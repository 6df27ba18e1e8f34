/*
 * Defines sharing to WeChat: opening the share sheet, sending a model to a friend or Moments
 * scene, sharing a mini program or a product, and sending results to registered listeners. shareTo
 * expects one of the SHARE_TO constants below. Results come back through onShareResult, which
 * forwards them to every registered listener.
 */
package com.elsazo.luckycup.module.share;

import android.content.Context;

import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.luckycup.module.share.model.ShareMiniModel;
import com.elsazo.luckycup.module.share.model.ShareModel;
import com.elsazo.service.IService;

public interface ShareService extends IService {
    /**
     * 分享到微信好友
     */
    int SHARE_TO_WX_FRIEND = 1;
    /**
     * 分享到微信朋友圈
     */
    int SHARE_TO_WX_FRIEND_CIRCLE = 2;


    void launchShare(ShareModel shareModel);

    void shareTo(Context context, int shareType, ShareModel model);

    /**
     * message is shown to the user as well as passed to the listeners.
     */
    void onShareResult(boolean success, String message);

    void registerShareResultListener(ShareResultListener listener);

    void shareMiniProgram(ShareMiniModel shareMiniModel);

    void shareProduct(String shopId, MxbcProduct product);

    interface ShareResultListener {
        /**
         * 返回分享结果
         * @param success 是否成功
         */
        void onResult(boolean success);
    }
}
