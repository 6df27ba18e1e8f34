/*
 * Presenter contract for the coin detail screen: loads a page for a coin type, loads further
 * records or refreshes.
 */
package com.elsazo.luckycup.module.member.coindetail.contract;

import com.elsazo.mxbase.mvp.BasePresenter;

public interface CoinDetailPresenter extends BasePresenter {
    void loadPage(int coinType);
    void loadRecords();
    void refresh();
}
