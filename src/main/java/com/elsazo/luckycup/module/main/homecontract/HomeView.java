package com.elsazo.luckycup.module.main.homecontract;

import com.elsazo.luckycup.module.common.ads.AdInfo;
import com.elsazo.luckycup.module.main.tab.TabModel;
import com.elsazo.luckycup.module.update.VersionUpdateModel;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 首页
 */
public interface HomeView extends BaseView {

    /**
     * 显示协议更新
     */
    void showProtocolUpdate();

    /**
     * 展示tab
     */
    void showTabs(@NotNull List<TabModel> tabList);

    /**
     * 版本更新
     */
    void showVersionUpdate(@NotNull VersionUpdateModel versionUpdate);

    /**
     * 展示广告
     */
    void showAd(@NotNull AdInfo adInfo);
}
