/*
 * A horizontal row inflated from a layout that shows a name, a price and a plus/minus counter. A
 * tap first checks number plus or minus step against maxLimit or minLimit and reports an overflow
 * through the listener. Otherwise it changes number, refreshes the row, and then asks the
 * NumberChangeListener, which can return false to undo the change. refreshState sets the view's
 * selected flag from number, and other code reads that flag to tell whether the row is chosen.
 */
package com.elsazo.luckycup.module.order.menu.choose.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.mxbase.utils.ColorUtils;

public class SpecsGoodsView extends LinearLayout {
    private TextView nameText;
    private TextView priceText;
    private TextView numberText;
    private LinearLayout specLayout;
    private ImageView minusButton;
    private ImageView addButton;

    private NumberChangeListener numberListener;
    /**
     * No upper bound applies until setMaxLimit is called.
     */
    private int maxLimit = Integer.MAX_VALUE;
    private int minLimit = 0;
    private int number = 0;
    private int step = 1;
    //是否改变number
    private boolean updateNumber = true;

    public SpecsGoodsView(Context context) {
        this(context, null);
    }

    public SpecsGoodsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecsGoodsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_addition_goods_number_v2, this);
        nameText = findViewById(R.id.name_text);
        priceText = findViewById(R.id.price_text);
        specLayout = findViewById(R.id.spec_Layout);
        numberText = findViewById(R.id.addition_num);
        minusButton = findViewById(R.id.number_minus);
        addButton = findViewById(R.id.number_add);
        addButton.setOnClickListener(v -> {
            // Example: number 2, step 1 and maxLimit 2 give 3 > 2, so onMaxExceeded(2) fires and
            // number stays 2.
            if (number + step <= maxLimit) {
                if (updateNumber) {
                    // Without a listener, a tap changes nothing, because number is only updated
                    // inside this branch.
                    if (numberListener != null) {
                        int oldNumber = number;
                        number = number + step;
                        // The refresh runs before the callback, so the listener already sees the
                        // row as selected when it goes from 0 to 1.
                        refreshState();
                        boolean ok = numberListener.onIncrease(oldNumber, number);
                        // A veto restores the previous number and its visuals.
                        if (!ok) {
                            number = number - step;
                            refreshState();
                        }
                    }
                } else {
                    if (numberListener != null) {
                        numberListener.onIncrease(number, number);
                    }
                }
            } else {
                if (numberListener != null) {
                    numberListener.onMaxExceeded(maxLimit);
                }
            }
        });
        minusButton.setOnClickListener(v -> {
            // Example: number 0, step 1 and minLimit 0 give -1 < 0, so onMinExceeded(0) fires.
            if (number - step >= minLimit) {
                if (updateNumber) {
                    if (numberListener != null) {
                        int oldNumber = number;
                        number = number - step;
                        refreshState();
                        boolean ok = numberListener.onDecrease(oldNumber, number);
                        if (!ok) {
                            number = number + step;
                            refreshState();
                        }
                    }
                } else {
                    if (numberListener != null) {
                        numberListener.onDecrease(number, number);
                    }
                }

            } else {
                if (numberListener != null) {
                    numberListener.onMinExceeded(minLimit);
                }
            }
        });
    }


    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    public void setMinLimit(int minLimit) {
        this.minLimit = minLimit;
    }

    /**
     * Applies the values without checking them against the limits, then redraws.
     */
    public void setNumberAndStep(int number, int step) {
        this.number = number;
        this.step = step;
        refreshState();
    }

    public void setNumberChangeListener(NumberChangeListener listener) {
        this.numberListener = listener;
    }

    /**
     * These grey colors last only until the next refreshState, which turns the text red when
     * number is above 0.
     */
    public void setNameAndPrice(String name, String price) {
        nameText.setText(name);
        nameText.setTextColor(ColorUtils.getColor(R.color.black_777777));
        priceText.setText(price);
        priceText.setTextColor(ColorUtils.getColor(R.color.black_777777));
    }

    public int getNumber() {
        return number;
    }

    public void setUpdateNumber(boolean updateNumber) {
        this.updateNumber = updateNumber;
    }

    /**
     * When number is 0, the minus button and the count are hidden, so the row can only be
     * increased.
     */
    public void refreshState() {
        if (number > 0) {
            setSelected(true);
            minusButton.setVisibility(VISIBLE);
            numberText.setVisibility(View.VISIBLE);
            nameText.setTextColor(ColorUtils.getColor(R.color.red));
            priceText.setTextColor(ColorUtils.getColor(R.color.red));
        } else {
            setSelected(false);
            minusButton.setVisibility(GONE);
            numberText.setVisibility(View.GONE);
            nameText.setTextColor(ColorUtils.getColor(R.color.black_777777));
            priceText.setTextColor(ColorUtils.getColor(R.color.black_777777));
        }
        if (numberText != null) {
            numberText.setText(String.valueOf(number));
        }
    }

    /**
     * onIncrease and onDecrease return whether to keep the new number. The two exceeded callbacks
     * receive the limit that blocked the tap.
     */
    public interface NumberChangeListener {
        boolean onIncrease(int oldNumber, int newNumber);

        boolean onDecrease(int oldNumber, int newNumber);

        void onMinExceeded(int minLimit);

        void onMaxExceeded(int maxLimit);
    }
}
