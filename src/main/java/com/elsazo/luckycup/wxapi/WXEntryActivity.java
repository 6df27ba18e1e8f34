/*
 * Receives results returned by the WeChat SDK: onCreate and onNewIntent pass the current intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. onResp sends successful
 * login authorisations with the expected state to the third-party login session, logs mini-program
 * launch replies and reports share outcomes to ShareService. It then finishes the activity
 * whichever response type arrived. onReq only logs, and exceptions from either entry point are
 * logged, not rethrown.
 */
package com.elsazo.luckycup.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.module.account.login.contact.third.wechat.ThirdLoginSession;
import com.elsazo.luckycup.module.share.ShareService;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.service.ServiceManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent for later intents delivered to the same
     * activity.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            AppLogger.error("微信： %s", e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {

            // setIntent must come first so that getIntent on the next line returns the new intent
            // instead of the one that created the activity.
            setIntent(intent);
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            AppLogger.error("微信： %s", e.getMessage());
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        AppLogger.info("微信： %s", baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        AppLogger.info("微信 onResp： %s %s %s", baseResp.getType(), baseResp.errCode, baseResp.errStr);

        if (baseResp instanceof SendAuth.Resp) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                SendAuth.Resp response = (SendAuth.Resp) baseResp;
                // the auth code is a credential, so only a mask is logged
                AppLogger.info("微信 code: %s", "***");

                // Auth replies carrying any other state, or a non-OK errCode, are dropped without
                // notifying anyone.
                if ("xyk_login".equals(response.state)) {
                    notifyLoginResult(response.state, response.code);
                }
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProgramResp.extMsg;
            AppLogger.info("微信: %s", extraData);
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Any errCode other than ERR_OK is reported as a failure with the share_failed text.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                ServiceManager.getService(ShareService.class).onShareResult(true, ResourceUtils.getString(R.string.share_success));
            } else {
                ServiceManager.getService(ShareService.class).onShareResult(false, ResourceUtils.getString(R.string.share_failed));
            }
        }

        // Finishing after every response closes this entry activity once the result has been
        // handled.
        finish();
    }

    private void notifyLoginResult(String state, String code) {
        // When no session instance exists, the auth code is discarded.
        ThirdLoginSession thirdLoginSession = ThirdLoginSession.Companion.getInstance();
        if (thirdLoginSession != null) {
            thirdLoginSession.handleAuthCode(state, code);
        }
    }
}
