/*
 * Item adapter for account setting lists that registers one delegate, so rows of types 1 to 4
 * render through AccountSettingDelegate.
 */
package com.elsazo.luckycup.module.account.manage.adapter;

import android.content.Context;

import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;

import java.util.List;

public class AccountSettingAdapter extends ItemAdapter<IItem> {
    public AccountSettingAdapter(Context context, List<IItem> data) {
        super(context, data);

        registerItemType(new AccountSettingDelegate());
    }
}
