/*
 * Parses an app link or web URL into a route path and query parameters, and flags whether the path
 * is one RouterPaths knows. Links starting with "/pages" first go through a chain of UrlRouter
 * objects built in the static block, which may rewrite them or return empty to leave the object
 * unparsed. Getters and setters let callers read or replace the parsed pieces.
 */
package com.elsazo.luckycup.module.router;

import android.net.Uri;
import android.text.TextUtils;

import com.elsazo.luckycup.module.router.sync.UrlRouter;
import com.elsazo.luckycup.module.router.sync.program.CouponCenterRouter;
import com.elsazo.luckycup.module.router.sync.program.MenuIndexRouter;
import com.elsazo.luckycup.module.router.sync.program.OrderRouter;
import com.elsazo.luckycup.module.router.sync.program.ProgramPathRouter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

// XYK 路由工具
public class XykPath implements Serializable {
    private static final long serialVersionUID = -5731659153462125382L;

    /**
     * Head of the chain; the static block links the coupon center, order and program path routers
     * behind it.
     */
    private static final UrlRouter programPathParser = new MenuIndexRouter();
    
    static {
        UrlRouter couponCenterRouter = new CouponCenterRouter();
        programPathParser.setNext(couponCenterRouter);
        UrlRouter orderRouter = new OrderRouter();
        couponCenterRouter.setNext(orderRouter);
        orderRouter.setNext(new ProgramPathRouter());
    }

    private String url;              // 原始链接
    private String path;             // 路由地址
    private Map<String, Object> params; // 链接参数
    private boolean match;

    public XykPath() {
    }

    public XykPath(String url) {
        super();

        this.url = url;

        initPath(url);
    }

    private void initPath(String url) {
        // Empty input leaves path and params null and match false.
        if (TextUtils.isEmpty(url)) return;

        if (url.startsWith("/pages")) {
            url = programPathParser.route(url);
        }

        // An empty result from the router chain leaves the url field at the original input and
        // nothing parsed.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        this.url = url;

        // 提取路由链接
        Uri uri = Uri.parse(url);

        // 提取参数
        if (url.contains("?")) {
            // Each parameter keeps only the first value from getQueryParameter, so later values of
            // a repeated name are lost.
            Set<String> params = uri.getQueryParameterNames();
            if (params != null && !params.isEmpty()) {
                this.params = new HashMap<>();
                for (String name : params) {
                    this.params.put(name, uri.getQueryParameter(name));
                }
            }
        }

        if (url.startsWith("http")) {
            this.path = uri.getPath();
        } else {
            if (url.contains("?")) {
                this.path = url.substring(0, url.indexOf("?"));
            } else {
                this.path = url;
            }
            // Both app schemes are replaced with "/" wherever they appear, turning the scheme
            // followed by "order/detail" into "/order/detail".
            this.path = this.path.replace(AppRouter.LUCKY_CUP_SCHEME, "/").replace(AppRouter.mxsaScheme, "/");
        }

        if (Objects.equals(path, "/settings/agreements_policies")) {
        }

        this.match = RouterPaths.isKnownPath(path);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public boolean isMatch() {
        return match;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
