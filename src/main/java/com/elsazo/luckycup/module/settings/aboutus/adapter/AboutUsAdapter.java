/*
 * Adapter for the about-us list that registers the policy-row and logout-row delegates and turns
 * generic item events into ItemActionListener calls. onItemEvent maps event type 2 to
 * onLogoutClick and type 3 to onItemClick. It ignores other types, and ignores every event while
 * no listener is set.
 */
package com.elsazo.luckycup.module.settings.aboutus.adapter;

import android.content.Context;

import com.elsazo.luckycup.settings.item.SettingsLogoutDelegate;
import com.elsazo.luckycup.settings.item.SettingsPolicyDelegate;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AboutUsAdapter extends ItemAdapter<IItem> implements ItemEventListener {

    private ItemActionListener listener;

    public AboutUsAdapter(Context context, List<IItem> items) {
        super(context, items);

        registerItemType(new SettingsPolicyDelegate());
        registerItemType(new SettingsLogoutDelegate());

        // The adapter is not an ItemActionListener, so this call resolves to the inherited
        // setListener and routes item events into onItemEvent below.
        setListener(this);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemEvent(int eventType, IItem item, int index, Map<String, Object> extra) {
        if (Objects.isNull(listener)) {
            return;
        }
        if (eventType == 2) {
            //退出登录
            listener.onLogoutClick();
        } else if (eventType == 3) {
            //item点击事件
            listener.onItemClick(item);
        }
    }

    public interface ItemActionListener {

        void onLogoutClick();

        void onItemClick(IItem item);
    }
}
