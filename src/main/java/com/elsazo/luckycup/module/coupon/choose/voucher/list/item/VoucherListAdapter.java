/*
 * Adapter for the voucher list that turns row events into calls on a typed action listener. The
 * constructor registers VoucherCouponDelegate and makes the adapter its own item event listener.
 * Delegate events with the codes below are then routed to actionListener through onItemEvent.
 */
package com.elsazo.luckycup.module.coupon.choose.voucher.list.item;

import android.content.Context;

import com.elsazo.luckycup.module.coupon.choose.voucher.list.model.VoucherCouponItem;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.List;
import java.util.Map;

public class VoucherListAdapter extends ItemAdapter<IItem> implements ItemEventListener {

    /**
     * These codes are shared with VoucherCouponDelegate, which sends them, and must stay distinct
     * for the switch to tell them apart.
     */
    public static final int VOUCHER_DESELECT = 1;
    public static final int VOUCHER_SELECT = 2;
    public static final int VOUCHER_INFO_SELECTED = 3;

    public interface VoucherActionListener {
        void onVoucherDeselect(VoucherCouponItem item);
        void onVoucherSelect(VoucherCouponItem item);
        void onVoucherDetailClick(VoucherCouponItem item);
    }

    /**
     * It stays null until setActionListener is called. Any event that arrives before then is
     * dropped.
     */
    private VoucherActionListener actionListener;

    public VoucherListAdapter(Context context, List<IItem> list) {
        super(context, list);
        registerItemType(new VoucherCouponDelegate());
        setListener(this);
    }

    public void setActionListener(VoucherActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onItemEvent(int eventType, IItem item, int subType, Map<String, Object> extra) {
        if (actionListener == null) {
            return;
        }
        // Event types other than the three codes are ignored. Each cast assumes the event came
        // from a VoucherCouponItem row.
        switch (eventType) {
            case VOUCHER_DESELECT:
                actionListener.onVoucherDeselect((VoucherCouponItem) item);
                break;
            case VOUCHER_SELECT:
                actionListener.onVoucherSelect((VoucherCouponItem) item);
                break;
            case VOUCHER_INFO_SELECTED:
                actionListener.onVoucherDetailClick((VoucherCouponItem) item);
                break;
        }
    }
}
