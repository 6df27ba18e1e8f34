/*
 * Vertical list of label and content text rows built in code from InfoBean entries. Each
 * setInfoList call discards the previous rows and views, then adds one InfoRow per bean, in list
 * order, with a 12dp bottom margin. InfoRow lays out a fixed-width grey label beside darker
 * content text. A row whose label exactly equals the order-number label also gets a small copy
 * button that puts that row's content on the clipboard.
 */
package com.elsazo.luckycup.module.order.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.mxbase.utils.ClipboardUtils;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InfoView extends LinearLayout {

    /**
     * Mirror of the beans currently shown, cleared and refilled on every setInfoList call.
     */
    private final List<InfoBean> infoBeans = new ArrayList<>();

    public InfoView(Context context) {
        this(context, null);
    }

    public InfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Builds a fresh InfoRow per call; rows are never reused, so the view count always equals the
     * bean count.
     */
    private void addInfoRow(InfoBean infoBean) {
        InfoRow infoRow = new InfoRow(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = DimenUtils.dp2px(12);
        addView(infoRow.container, lp);
        infoRow.bind(infoBean);
    }

    /**
     * Passing null clears the view and then throws from addAll; an empty list leaves the view
     * empty.
     */
    public void setInfoList(List<InfoBean> list) {
        infoBeans.clear();
        removeAllViews();
        infoBeans.addAll(list);
        if (!infoBeans.isEmpty()) {
            for (InfoBean bean : infoBeans) {
                addInfoRow(bean);
            }
        }
    }

    /**
     * Holds one row's views; the container is what gets added to InfoView.
     */
    static class InfoRow {
        private LinearLayout container;
        private TextView labelView;
        private TextView contentView;

        public InfoRow(Context context) {
            container = new LinearLayout(context);
            container.setGravity(Gravity.CENTER_VERTICAL);
            labelView = new TextView(context);
            contentView = new TextView(context);
            // A fixed 68dp label width makes the content text of every row start at the same x
            // position.
            container.addView(labelView, new LinearLayout.LayoutParams(DimenUtils.dp2px(68), ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            labelView.setTextColor(ColorUtils.getColor(R.color.black_777777));
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            contentView.setTextColor(ColorUtils.getColor(R.color.black_333333));
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }

        public void bind(InfoBean bean) {
            labelView.setText(bean.label);
            contentView.setText(bean.content);
            // Objects.equals tolerates a null label, and only an exact text match gets the copy
            // button.
            if (Objects.equals("订单编号", bean.label)) {
                TextView copyView = createCopyButton(container.getContext());
                copyView.setBackground(DrawableUtils.createStrokeDrawable(DimenUtils.dp2px(2), 1, ColorUtils.getColor(R.color.grey_cccccc)));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = DimenUtils.dp2px(4);
                container.addView(copyView, lp);
                copyView.setOnClickListener(v -> {
                    // Reads bean.content when tapped, so a later change to that public field is
                    // what gets copied.
                    ClipboardUtils.copy(bean.content);
                });
            }
        }

        /**
         * Small bordered-looking label button; the border drawable is set by the caller in bind.
         */
        private TextView createCopyButton(Context context) {
            TextView textView = new TextView(context);
            textView.setTextColor(ColorUtils.getColor(R.color.black_777777));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setText("复制");
            textView.setPadding(DimenUtils.dp2px(4), DimenUtils.dp2px(1), DimenUtils.dp2px(4), DimenUtils.dp2px(1));
            return textView;
        }

    }


}
