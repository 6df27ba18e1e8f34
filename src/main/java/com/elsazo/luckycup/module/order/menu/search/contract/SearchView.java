/*
 * View side of the search contract. Product results, saved history strings and hot words each
 * arrive through one method, always as non-null lists.
 */
package com.elsazo.luckycup.module.order.menu.search.contract;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.order.menu.search.widget.HotWord;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SearchView extends BaseView {
    void showProducts(@NonNull List<IItem> items);

    void showHistory(@NonNull List<String> history);

    void showHotWords(@NotNull List<HotWord> words);
}
