/*
 * History panel built in code inside a FrameLayout. A flag image sits at the top left, a clear
 * text sits at the top right, and a FlowLayout of history chips sits below them. The panel starts
 * hidden. setHistory shows it only when entries exist, rebuilds the chips and stores one listener
 * that receives both chip taps and clear taps.
 */
package com.elsazo.luckycup.module.order.menu.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

public class HistorySearchLayout extends FrameLayout {

    private TextView clearView;
    private FlowLayout flowLayout;
    /**
     * The clear button reads this field when tapped, so it always uses the listener from the
     * latest setHistory call.
     */
    private HistorySearchClickListener listener;

    public HistorySearchLayout(Context context) {
        this(context, null);
    }

    public HistorySearchLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistorySearchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout stacks its children, so their placement comes only from the gravity and
        // margins set in each init method.
        initFlagView();
        initClearButton();
        initFlowLayout();
        // The panel stays hidden until setHistory receives a non-empty list.
        setVisibility(View.GONE);
    }

    private void initFlagView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.icon_history_search_flag);
        // The header row is 12 + 17 + 12 = 41dp tall. This matches the clear text's 41dp height
        // and the flow layout's 41dp top margin.
        LayoutParams params = new LayoutParams(DimenUtils.dp2px(56), DimenUtils.dp2px(17));
        params.topMargin = DimenUtils.dp2px(12);
        params.bottomMargin = DimenUtils.dp2px(12);
        addView(imageView, params);
    }

    private void initClearButton() {
        clearView = new TextView(getContext());
        clearView.setTextColor(Color.parseColor("#B2B2B2"));
        clearView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        clearView.setGravity(Gravity.CENTER_VERTICAL);
        clearView.setText("清空");

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtils.dp2px(41));
        params.gravity = Gravity.RIGHT;
        addView(clearView, params);

        clearView.setOnClickListener(v -> {
            // A tap before any setHistory call does nothing, because no listener is set yet.
            if (listener != null) listener.onClear();
        });
    }

    private void initFlowLayout() {
        flowLayout = new FlowLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 41dp top margin pushes the chips below the header row, since FrameLayout would
        // otherwise draw them over the flag.
        params.topMargin = DimenUtils.dp2px(41);
        params.bottomMargin = DimenUtils.dp2px(12);
        addView(flowLayout, params);
    }

    public void setHistory(List<String> history, HistorySearchClickListener listener) {
        this.listener = listener;
        if (flowLayout == null) return;
        // An empty list hides the panel but still removes the old chips below.
        if (history.size() > 0) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        // Removing the old chips first means repeated calls replace the chips instead of adding to
        // them.
        flowLayout.removeAllViews();
        for (int i = 0; i < history.size(); i++) {
            View historyView = createHistoryView(history.get(i), i);
            // Each tap closure captures its own entry string.
            String historyString = history.get(i);
            historyView.setOnClickListener(v -> {
                // This checks the method parameter captured by the closure, not the field.
                if (listener != null) {
                    listener.onItemClick(historyString);
                }
            });
        }
    }

    /**
     * Adds the chip to flowLayout itself and returns it so the caller can wire its click.
     */
    private View createHistoryView(String history, int index) {
        TextView view = new TextView(getContext());
        view.setPadding(DimenUtils.dp2px(12), DimenUtils.dp2px(6), DimenUtils.dp2px(12), DimenUtils.dp2px(6));
        view.setTextColor(ColorUtils.getColor(R.color.black_333333));
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        view.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.grey_F5F5F5)));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setText(history);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right and bottom margins of 12dp set the gaps between chips as they wrap.
        params.rightMargin = DimenUtils.dp2px(12);
        params.bottomMargin = DimenUtils.dp2px(12);
        flowLayout.addView(view, params);
        return view;
    }

    /**
     * One callback receives a tapped entry's text, the other receives taps on the clear text.
     */
    public interface HistorySearchClickListener {
        void onItemClick(String history);
        void onClear();
    }
}
