/*
 * View contract the coin detail presenter drives. It toggles loading, empty, no-more and
 * network-error states, and it either replaces the shown item list or appends items to it.
 */
package com.elsazo.luckycup.module.member.coindetail.contract;

import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CoinDetailView extends BaseView {
    void appendRecords(@NotNull List<IItem> records);
    void showLoading();
    void showEmpty();
    void showNoMoreRecords();
    void showNetworkError();
    void hideLoading();
    void showRecords(@NotNull List<IItem> records);
}
