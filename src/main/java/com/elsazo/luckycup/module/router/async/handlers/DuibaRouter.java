/*
 * Handles third-party auto-login links, recognised by any of three url fragments. It takes the
 * redirect target from the dbredirect or redirect_uri parameter and makes sure the user is logged
 * in. It then asks ThirdLinkService for a login url for that target and returns it as the handled
 * result. Other urls get an unhandled result.
 */
package com.elsazo.luckycup.module.router.async.handlers;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.router.XykPath;
import com.elsazo.luckycup.module.router.async.AsyncRouter;
import com.elsazo.luckycup.module.router.async.RouteCallback;
import com.elsazo.luckycup.module.router.sync.RouteResult;
import com.elsazo.luckycup.module.thirdlink.ThirdLinkService;
import com.elsazo.service.ServiceManager;

public class DuibaRouter extends AsyncRouter {
    @Override
    protected void resolve(String url, @NonNull RouteCallback callback) {
        if (url.contains("/duiba/getLoginUrl")
                || url.contains("duiba.com.cn/autoLogin")
                || url.contains("from=duiba")) {
            RouteResult result = new RouteResult();
            result.setHandled(true);

            XykPath path = new XykPath(url);
            String redirectUrl = "";
            // dbredirect wins when both parameters are present. If neither is present, or params
            // is null, an empty redirect string is passed on.
            if (path.getParams() != null) {
                if (path.getParams().containsKey("dbredirect")) {
                    redirectUrl = (String) path.getParams().get("dbredirect");
                } else if (path.getParams().containsKey("redirect_uri")) {
                    redirectUrl = (String) path.getParams().get("redirect_uri");
                }
            }

            // When logged out, login is started and DuibaLoginCallback finishes the route, so this
            // method returns without calling back.
            if (!ServiceManager.getService(AccountService.class).isLogin()) {
                ServiceManager.getService(AccountService.class).login(new DuibaLoginCallback(redirectUrl, result, callback));
                return;
            }

            // The route callback fires only when getLoginUrl answers, and the result stays handled
            // whatever url that answer supplies.
            ServiceManager.getService(ThirdLinkService.class).getLoginUrl("duiba", redirectUrl, loginUrl -> {
                result.setUrl(loginUrl);
                callback.onResult(result);
            });
        } else {
            callback.onResult(new RouteResult());
        }
    }
}
