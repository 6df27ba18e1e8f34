/*
 * Draws the closing line of the order detail list for any TailItem. It underlines the last four
 * characters of a fixed prompt and reports taps on it to the adapter.
 */
package com.elsazo.luckycup.module.order.detail.detail.adapter.item;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.coupon.mine.model.TailItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class TailDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        // Matches by class instead of by item type code, unlike the other delegates shown.
        return item instanceof TailItem;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item instanceof TailItem;
    }

    @Override
    public void bindView(ItemViewHolder itemViewHolder, IItem item, int position) {
        TextView questionTip = itemViewHolder.itemView.findViewById(R.id.question_tip);
        String consult = "如有售后或退款问题，请联系门店";
        SpannableString spannableString = new SpannableString(consult);
        // Indices 11 to 15 cover the last four characters of the 15-character string, since the
        // end index is exclusive. SPAN_EXCLUSIVE_INCLUSIVE would stretch the underline over text
        // inserted at its end.
        spannableString.setSpan(new UnderlineSpan(), 11, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        questionTip.setText(spannableString);
        questionTip.setOnClickListener(v -> {
            // The adapter sends any TailItem event to onContactShopClick, so code 0 is never
            // inspected.
            notifyListener(0, item, position, null);
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_order_detail_tail;
    }
}
