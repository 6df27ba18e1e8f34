/*
 * Adapter for the mine page list that registers one delegate per row kind and turns row events
 * into calls on a MineAdapterListener. Each delegate claims its rows by item type, so one list can
 * mix user info, login prompt, belongings, banner, settings, coffee calendar and version rows. Row
 * events reach onItemEvent, which maps the event code to onSignInClick or onMonthSelected and
 * drops every other code.
 */
package com.elsazo.luckycup.module.main.mine.adapter;

import android.content.Context;

import com.elsazo.luckycup.module.main.fragment.mine.model.CoffeeCalendarItem;
import com.elsazo.luckycup.module.main.mine.adapter.item.BannerDelegate;
import com.elsazo.luckycup.module.main.mine.adapter.item.CoffeeCalendarDelegate;
import com.elsazo.luckycup.module.main.mine.adapter.item.LoginDelegate;
import com.elsazo.luckycup.module.main.mine.adapter.item.SettingDelegate;
import com.elsazo.luckycup.module.main.mine.adapter.item.UserBelongingDelegate;
import com.elsazo.luckycup.module.main.mine.adapter.item.UserInfoDelegate;
import com.elsazo.luckycup.module.main.mine.adapter.item.VersionDelegate;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MineAdapter extends ItemAdapter<IItem> implements ItemEventListener {

    private MineAdapterListener listener;

    /**
     * Registering these seven delegates gives each item type from 0x1 to 0x7 a matching delegate
     * and layout.
     */
    public MineAdapter(Context context, List<IItem> list) {
        super(context, list);
        registerItemType(new UserInfoDelegate());
        registerItemType(new LoginDelegate());
        registerItemType(new UserBelongingDelegate());
        registerItemType(new BannerDelegate());
        registerItemType(new SettingDelegate());
        registerItemType(new CoffeeCalendarDelegate());
        registerItemType(new VersionDelegate());
        // MineAdapter is not a MineAdapterListener, so this call resolves to an inherited
        // setListener taking an ItemEventListener, which routes row events to onItemEvent below;
        // the page's MineAdapterListener is set later through the overload declared here.
        setListener(this);
    }

    public void setListener(MineAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemEvent(int type, IItem item, int position, Map<String, Object> map) {
        // With no MineAdapterListener set, every event is ignored.
        if (listener == null) {
            return;
        }
        // 2: 签到, 3: 选择月份
        switch (type) {
            case 2:
                listener.onSignInClick();
                break;
            case 3:
                // The cast holds because code 3 is sent only by CoffeeCalendarDelegate, whose rows
                // are CoffeeCalendarItem; the seed date becomes the month preselected in the
                // picker.
                listener.onMonthSelected(((CoffeeCalendarItem)item).getSeedDate());
                break;
            default:
                break;
        }
    }

    public interface MineAdapterListener {
        void onSignInClick();

        void onMonthSelected(Date date);
    }
}
