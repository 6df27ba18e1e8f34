package com.elsazo.luckycup.module.router.async;

import com.elsazo.luckycup.module.router.sync.RouteResult;

/**
 * 异步路由回调
 *
 */
public interface RouteCallback {

    /**
     * 路由处理完毕回调，不论url有没有变化，都应该调用此方法
     *
     * @param result 路由结果
     */
    void onResult(RouteResult result);
}
