/*
 * Draws the free-text refund reason row: a title and an arrow that expand an input box with a
 * character counter capped at 20. Typed text is formatted into the OtherRefundReason's reasonStr
 * and reported as event 2, which makes it the selected reason. When the adapter clears reasonStr
 * after a group reason is picked, the next bind collapses the input again. A TextWatcher kept as a
 * view tag ensures the recycled EditText carries only the current watcher.
 */
package com.elsazo.luckycup.module.order.refund.adapter.item;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.refund.model.OtherRefundReason;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.KeyboardUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;
import com.elsazo.mxbase.utils.ToastUtils;

import app.adapter.ItemEventListener;

public class OtherReasonDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        // Rows with data item type 44 use this delegate, and bindView casts them to
        // OtherRefundReason.
        if (item.getDataItemType() == 44) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        if (item.getDataGroupType() == 3) {
            return true;
        }
        return false;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        OtherRefundReason otherRefundReason = (OtherRefundReason) item;
        // A fresh holder is built on each bind, so click listeners are simply replaced. Only the
        // TextWatcher needs explicit removal, because EditText keeps a list of watchers.
        OtherReasonHolder otherRefundHolder = new OtherReasonHolder(holder.itemView);
        otherRefundHolder.bind(otherRefundReason, listener);
        holder.itemView.setBackground(DrawableUtils.createCornerDrawable(0, DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white), Paint.Style.FILL));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_other_refund_reason;
    }

    static class OtherReasonHolder {

//        扩展的原因标题
        TextView titleView;
//        输入内容
        EditText contentEdit;
//        数量
        TextView numberTip;
//        展开关闭按钮
        ImageView nextIcon;

        ItemEventListener listener;

        OtherReasonHolder(View itemView) {
            titleView = itemView.findViewById(R.id.title);
            nextIcon = itemView.findViewById(R.id.next);
            contentEdit = itemView.findViewById(R.id.content);
            numberTip = itemView.findViewById(R.id.number_tip);
        }

        public void bind(final OtherRefundReason reason, ItemEventListener listener) {
            if (reason == null) {
                return;
            }
            this.listener = listener;
            // 未填写内容时收起输入框并隐藏键盘
            if (TextUtils.isEmpty(reason.reasonStr)) {
                nextIcon.setImageResource(R.drawable.icon_arrow_next);
                contentEdit.setVisibility(View.GONE);
                numberTip.setVisibility(View.GONE);
                // Runs on every bind with empty text, including the rebind after a group reason is
                // chosen, so the keyboard closes then too.
                KeyboardUtils.hideKeyboard(ActivityStack.instance.getTopActivity());
            }
            // Tapping the title behaves like tapping the arrow.
            titleView.setOnClickListener(v -> nextIcon.performClick());
            nextIcon.setOnClickListener(v -> {
                // This only expands the row. A tap while it is open does nothing, so collapsing
                // happens only through a bind with empty reasonStr.
                if (contentEdit.getVisibility() == View.GONE) {
                    nextIcon.setImageResource(R.drawable.icon_arrow_down_grey);
                    numberTip.setVisibility(View.VISIBLE);
                    contentEdit.setVisibility(View.VISIBLE);
                    // Focus is enabled and requested before the keyboard is shown so that typing
                    // goes into this box.
                    contentEdit.setFocusable(true);
                    contentEdit.setFocusableInTouchMode(true);
                    contentEdit.requestFocus();
                    KeyboardUtils.show(ActivityStack.instance.getTopActivity());
                    if (TextUtils.isEmpty(reason.reasonStr)) {
                        contentEdit.setText(reason.reasonStr);
                    }
                }
            });

//            显示已输入字数
            numberTip.setText(String.format("%s/%s个字", contentEdit.getText().length(), 20));
            // Without removing the previous watcher, each rebind would add another one, and a
            // single keystroke would send event 2 several times.
            Object oldWatcher = contentEdit.getTag(R.id.content);
            if (oldWatcher instanceof TextWatcher) {
                contentEdit.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trace: pasting up to 23 characters shows the toast, and setText cuts the
                    // text to the first 20. That re-enters afterTextChanged with 20 characters and
                    // skips this branch. The cursor is then moved to the end because setText
                    // resets it.
                    if (s.length() > 20) {
                        ToastUtils.show(String.format("最多输入%s个字", 20));
                        contentEdit.setText(s.subSequence(0, 20));
                        // 将光标移到最后
                        contentEdit.setSelection(20);
                    }

                    // Math.min keeps the counter at 20/20个字 even if s still reports the longer
                    // length.
                    numberTip.setText(String.format("%s/%s个字", Math.min(s.length(), 20), 20));

                    if (listener != null) {
                        // The stored text is read from the EditText after any truncation above,
                        // then formatted.
                        reason.reasonStr = TextFormatUtils.format(contentEdit.getText().toString());
                        // The adapter's event 2 handling uses only the item, so position 0 and the
                        // null bundle are placeholders.
                        listener.onItemEvent(2, reason, 0, null);
                    }
                }
            };
            contentEdit.addTextChangedListener(watcher);
            contentEdit.setTag(R.id.content, watcher);
        }
    }
}
