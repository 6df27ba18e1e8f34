/*
 * Callback interface that reports tab selection and new-page opening for a TabModel.
 */
package com.elsazo.luckycup.module.main.tab;

import androidx.annotation.NonNull;

public interface TabActionListener {
    void onTabSelected(@NonNull TabModel tabModel);

    void onNewPageOpen(@NonNull TabModel tabModel);
}
