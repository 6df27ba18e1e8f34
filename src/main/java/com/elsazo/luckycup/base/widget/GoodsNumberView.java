/*
 * Quantity stepper with minus and plus buttons around a count. Clicks arrive through
 * LoginClickListener.onAuthorizedClick, and each one checks the step against the range from
 * setNumberRange. If the step fits, the click either changes number itself or, after
 * setUpdateNumber(false), only reports the request with equal old and new values, so the caller
 * can apply it with setNumberAndStep. Out-of-range clicks report the limit they crossed instead.
 * setDisabledState and setAddEnable swap the add icon and hide parts of the control for
 * unavailable goods.
 */
package com.elsazo.luckycup.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

/**
 * 数量增减器
 */
public class GoodsNumberView extends LinearLayout {
    private final ImageView minusButton;
    private final ImageView addButton;
    private final TextView numberText;

    private NumberChangeListener numberChangeListener;
    /**
     * Without setNumberRange the count is bounded above only by Integer.MAX_VALUE and below by 0.
     */
    private int maxNumber = Integer.MAX_VALUE;
    private int minNumber = 0;
    private int number = 0;
    /**
     * 步长
     */
    private int step = 1;

    /**
     * When false, clicks leave number untouched and the caller decides the new value.
     */
    private boolean updateNumber = true;

    public interface NumberChangeListener {
        /**
         * 更新后为最新数据
         */
        void onIncrease(int oldNumber, int newNumber);

        /**
         * 更新后为最新数据
         */
        void onDecrease(int oldNumber, int newNumber);

        /**
         * 达到最大值
         */
        void onExceedMax(int maxValue);

        /**
         * 小于最小值
         */
        void onExceedMin(int minValue);
    }

    public GoodsNumberView(Context context) {
        this(context, null);
    }

    public GoodsNumberView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_goods_number, this);
        numberText = findViewById(R.id.number_text);
        minusButton = findViewById(R.id.number_minus);
        addButton = findViewById(R.id.number_add);

        addButton.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                // Example: number 3, step 2, max 4 gives 5 > 4, so onExceedMax(4) fires and the
                // count stays 3.
                if (number + step <= maxNumber) {
                    if (updateNumber) {
                        int old = number;
                        number += step;
                        if (numberChangeListener != null) {
                            numberChangeListener.onIncrease(old, number);
                        }
                        // The listener runs before the text refresh, but getNumber already returns
                        // the new value inside it.
                        refreshNumberText();
                    } else {
                        // Old and new are equal here, marking a request rather than a change.
                        if (numberChangeListener != null) {
                            numberChangeListener.onIncrease(number, number);
                        }
                    }
                } else {
                    if (numberChangeListener != null) {
                        numberChangeListener.onExceedMax(maxNumber);
                    }
                }
            }
        });
        minusButton.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                // Example: number 1, step 1, min 0 gives 0 >= 0, so the count drops to 0 and
                // refreshNumberText hides the minus button and the count.
                if (number - step >= minNumber) {
                    if (updateNumber) {
                        int old = number;
                        number -= step;
                        if (numberChangeListener != null) {
                            numberChangeListener.onDecrease(old, number);
                        }
                        refreshNumberText();
                    } else {
                        if (numberChangeListener != null) {
                            numberChangeListener.onDecrease(number, number);
                        }
                    }
                } else {
                    if (numberChangeListener != null) {
                        numberChangeListener.onExceedMin(minNumber);
                    }
                }
            }
        });
    }

    /**
     * Reports the add button's enabled state, which setAddEnable and setDisabledState change.
     */
    public boolean getEnable() {
        return this.addButton.isEnabled();
    }

    public int getNumber() {
        return this.number;
    }

    public void setAddEnable(boolean enable) {
        this.addButton.setEnabled(enable);
        if (enable) {
            this.addButton.setImageResource(R.drawable.icon_number_add);
            // Enabling shows minus and count even when number is 0; the next refreshNumberText
            // call hides them again at 0.
            this.minusButton.setVisibility(VISIBLE);
            this.numberText.setVisibility(VISIBLE);
        } else {
            this.addButton.setImageResource(R.drawable.icon_number_sale_out);
            this.minusButton.setVisibility(GONE);
            this.numberText.setVisibility(GONE);
        }
    }

    public void setNumberChangeListener(NumberChangeListener listener) {
        this.numberChangeListener = listener;
    }

    /**
     * The maximum comes first, then the minimum. The current number is neither clamped nor
     * refreshed.
     */
    public void setNumberRange(int maxNumber, int minNumber) {
        this.maxNumber = maxNumber;
        this.minNumber = minNumber;
    }

    public void setUpdateNumber(boolean updateNumber) {
        this.updateNumber = updateNumber;
    }

    /**
     * Sets both without checking the range and without calling the listener.
     */
    public void setNumberAndStep(int number, int step) {
        this.number = number;
        this.step = step;
        refreshNumberText();
    }

    private void refreshNumberText() {
        numberText.setText(String.valueOf(number));
        // Only an exact 0 hides the controls; negative counts still show.
        if (number == 0) {
            minusButton.setVisibility(GONE);
            numberText.setVisibility(GONE);
        } else {
            minusButton.setVisibility(VISIBLE);
            numberText.setVisibility(VISIBLE);
        }
    }

    public void setDisabledState(int type, boolean forceDisable, boolean hiddenAdd) {
        LayoutParams layoutParams = (LayoutParams) numberText.getLayoutParams();
        if (forceDisable) {
            // Type 1 selects the cant_order text, any other value cant_delivery.
            if (type == 1) {
                numberText.setText(R.string.cant_order);
            } else {
                numberText.setText(R.string.cant_delivery);
            }
            minusButton.setVisibility(GONE);
            numberText.setVisibility(VISIBLE);
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            numberText.setTextColor(ColorUtils.getColor(R.color.grey_cccccc));

            addButton.setEnabled(false);
            addButton.setImageResource(R.drawable.icon_number_sale_out);
            // With the add button gone the right margin is 0; otherwise a -8dp margin pulls the
            // text towards the visible add button.
            if (hiddenAdd) {
                addButton.setVisibility(GONE);
                layoutParams.rightMargin = DimenUtils.dp2px(0);
            } else {
                layoutParams.rightMargin = DimenUtils.dp2px(-8);
            }
            numberText.setLayoutParams(layoutParams);
        } else {
            // Restores the count text, size, colour and margin, but leaves the add button and the
            // minus visibility as they were.
            if (number > 0) {
                numberText.setText(String.valueOf(number));
            } else {
                numberText.setText("");
            }
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            layoutParams.rightMargin = DimenUtils.dp2px(0);

            numberText.setLayoutParams(layoutParams);
            numberText.setTextColor(ColorUtils.getColor(R.color.black_333333));
        }
    }
}
