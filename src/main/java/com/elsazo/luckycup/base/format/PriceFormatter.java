/*
 * Formats prices held in hundredths into TextViews: each double-price setter divides by 100,
 * formats with a string resource and strips trailing zeros after the decimal point. The sized
 * variants enlarge part of the text with an AbsoluteSizeSpan, and the strike variant toggles the
 * paint's strike-through flag. Every setter returns silently when the view is null.
 */
package com.elsazo.luckycup.base.format;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.ResourceUtils;

public class PriceFormatter {
    /**
     * 去除小数点后末尾的0
     */
    public static String trimTrailingZeros(String value) {
        // Scans from the end, dropping '0' characters until it meets a non-zero character (kept)
        // or the dot (dropped with it); e.g. "12.50" becomes "12.5" and "3.00" becomes "3". A null
        // value throws inside the try, prints the stack trace and comes back as null.
        try {
            // 没有小数点时不做处理
            if (value.indexOf('.') < 0) {
                return value;
            }
            int len = value.length();
            while (len > 1) {
                char c = value.charAt(len - 1);
                if (c == '.') {
                    return value.substring(0, len - 1);
                } else if (c != '0') {
                    return value.substring(0, len);
                }
                len--;
            }
            // Reached only when the dot is the first character and everything after it is '0',
            // e.g. ".00" gives "".
            return value.substring(0, len - 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 设置价格
     *
     * @param priceView 价格控件
     * @param price     价格
     */
    public static void setPrice(TextView priceView, double price) {
        // Shows the price without strike-through, clearing the flag if a reused view still had it
        // set.
        PriceFormatter.setPriceWithStrike(priceView, price, false);
    }

    /**
     * 纯数字格式化 去掉￥
     *
     * @param priceView 价格控件
     * @param price     价格
     */
    public static void setPriceWithNum(TextView priceView, double price) {
        if (priceView == null) {
            return;
        }
        priceView.setText(trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price_num), price / 100)));
    }

    /**
     * 设置价格的字体大小
     *
     * @param priceView 价格控件
     * @param price     价格
     * @param span      整数部分放大的DP
     */
    public static void setPriceWithSize(TextView priceView, double price, int span) {
        if (priceView == null) {
            return;
        }
        SpannableString spannableString;
        String priceStr = trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price), price / 100));
        spannableString = new SpannableString(priceStr);
        if (span > 0) {
            // The enlarged range runs from index 1 up to the dot, or to the end when there is
            // none, so the first character keeps the base size; e.g. with the dot at index 3,
            // characters 1 and 2 grow. A dot at index 0 counts as absent.
            int dotLocate = priceStr.indexOf(".") > 0 ? priceStr.indexOf(".") : priceStr.length();
            // An empty string gives 0 here and gets no span.
            if (dotLocate >= 1) {
                // getTextSize is in pixels and AbsoluteSizeSpan(int) takes pixels; e.g. a 42 px
                // text size plus dp2px(span) of 12 gives 54 px.
                spannableString.setSpan(new AbsoluteSizeSpan((int) priceView.getTextSize() + DimenUtils.dp2px(span)), 1, dotLocate, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        priceView.setText(spannableString);
    }

    /**
     * 设置价格
     *
     * @param priceView 价格控件
     * @param price     价格
     */
    public static void setCutoffPrice(TextView priceView, double price) {
        if (priceView == null) {
            return;
        }
        priceView.setText(trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price_cutoff), price / 100)));
    }

    /**
     * 设置价格和删除线
     *
     * @param priceView   价格控件
     * @param price       价格
     * @param needDeleted 是否开启删除线效果
     */
    public static void setPriceWithStrike(TextView priceView, double price, boolean needDeleted) {
        if (priceView == null) {
            return;
        }
        String priceStr = trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price), price / 100));
        if (needDeleted) {
            // setFlags replaces every paint flag with these two. When needDeleted is false only
            // the strike-through flag is cleared.
            priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            priceView.getPaint().setFlags(priceView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        priceView.setText(priceStr);
    }

    /**
     * 设置字符串的字体大小
     *
     * @param priceView 价格控件
     * @param str       字符串
     * @param span      整数部分放大的DP
     */
    public static void setTextWithSize(TextView priceView, String str, int span) {
        if (priceView == null) {
            return;
        }
        SpannableString spannableString;
        String trimStr = trimTrailingZeros(str);
        spannableString = new SpannableString(trimStr);
        if (span > 0) {
            // Same range rule as setPriceWithSize, applied to caller text that is only trimmed,
            // not divided or formatted.
            int dotLocate = trimStr.indexOf(".") > 0 ? trimStr.indexOf(".") : trimStr.length();
            if (dotLocate >= 1) {
                spannableString.setSpan(new AbsoluteSizeSpan((int) priceView.getTextSize() + DimenUtils.dp2px(span)), 1, dotLocate, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        priceView.setText(spannableString);
    }


    public static void setPriceWithPrefix(TextView priceView, double price, int span,String prefix) {
        if (priceView == null) {
            return;
        }
        SpannableString spannableString;
        String priceStr = trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price), price / 100));
        spannableString = new SpannableString(priceStr);
        if (span > 0) {
            int dotLocate = priceStr.indexOf(".") > 0 ? priceStr.indexOf(".") : priceStr.length();
            if (dotLocate >= 1) {
                spannableString.setSpan(new AbsoluteSizeSpan((int) priceView.getTextSize() + DimenUtils.dp2px(span)), 1, dotLocate, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // String.valueOf shows a null prefix as the text "null"; the prefix sits before the sized
        // price and keeps the view's own size.
        priceView.setText(TextUtils.concat(String.valueOf(prefix), spannableString));
    }


    public static void setPriceFullSize(TextView priceView, double price, int span) {
        if (priceView == null) {
            return;
        }
        SpannableString spannableString;
        String priceStr = trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price), price / 100));
        spannableString = new SpannableString(priceStr);
        // Unlike the other variants, the span is applied even when span is 0 and covers everything
        // after the first character, decimals included.
        spannableString.setSpan(new AbsoluteSizeSpan((int) priceView.getTextSize() + DimenUtils.dp2px(span)), 1, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(spannableString);
    }
}
