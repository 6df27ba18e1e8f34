/*
 * Receives a menu category array from an API response, decodes it on a pool thread, drops
 * categories with no products and delivers the rest on the main thread. Which abstract callback
 * runs depends on whether a fingerprint of the raw JSON plus the version matches the one from the
 * previous response. Subclasses implement both callbacks, and setVersion changes the fingerprint
 * of later responses.
 */
package com.elsazo.luckycup.cart;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.module.order.menu.model.MenuCategory;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.threadpool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public abstract class MenuCategoryHandler extends ApiObserver {
    /**
     * Added to the JSON hash, so a new value makes identical JSON count as changed once.
     */
    private int version = 1;
    /**
     * With -1 at the start, the first response counts as changed unless its fingerprint happens to
     * be -1.
     */
    private int lastHash = -1;

    @Override
    protected void onArrayData(@NonNull final JSONArray array) {
        ThreadPoolManager.getInstance().execute(new AsyncTask() {
            @Override
            public void execute() throws Exception {
                // The unfiltered array is hashed, so a change inside an empty category still
                // counts; int addition wraps on overflow but stays repeatable.
                int currentHash = array.toString().hashCode() + version;
                List<MenuCategory> baseList = array.toJavaList(MenuCategory.class);
                final List<MenuCategory> list = new ArrayList<>();
                // 过滤分类
                for (MenuCategory category : baseList) {
                    if (!category.products.isEmpty()) {
                        list.add(category);
                    }
                }
                // 比较菜单是不是有变化
                if (lastHash == currentHash) {
                    // Even when nothing changed, the freshly parsed list is still handed over.
                    ThreadPoolManager.getInstance().postToMain(() -> {
                        onCategoriesUnchanged(list);
                        AppLogger.log("餐单数据未变化");
                    });
                } else {
                    ThreadPoolManager.getInstance().postToMain(() -> onCategoriesChanged(list));
                }
                // Stored after every response, whichever callback was chosen.
                lastHash = currentHash;
            }
        });
    }

    /**
     * 版本号变化，递增该值，以便即使数据没有变化，依然更新
     */
    public void setVersion(int version) {
        this.version = version;
    }

    protected abstract void onCategoriesChanged(@NonNull List<MenuCategory> list);

    protected abstract void onCategoriesUnchanged(@NonNull List<MenuCategory> list);
}
