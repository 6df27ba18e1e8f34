/*
 * Shows one attribute group as a title above a single-column grid with one SpecsGoodsView counter
 * row per SpecsBean attribute. setSpecGroup stores the group, styles the title, writes the title
 * text only when the group is a ProductSpecsBean, and then rebuilds the rows. Each row's counter
 * callbacks write the new count into its SpecsBean's selectAmount and pass the change to the
 * SpecsSelectListener. Each row carries its attribute as its view tag, so selected rows can be
 * mapped back to data. The group-wide maxSelect limit is enforced by summing selectAmount over the
 * selected rows before an increase is accepted.
 */
package com.elsazo.luckycup.module.order.menu.choose.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.SpanUtils;
import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.model.GoodsAttributeGroup;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsSpecGroupView extends LinearLayout {

    private GridLayout specGrid;
    /**
     * Null until setSpecGroup receives a non-null group. The row callbacks cast it to
     * ProductSpecsBean, so rows exist only for such groups.
     */
    private GoodsAttributeGroup specGroup;
    private TextView titleText;
    /**
     * Read at click time, so it can be set before or after setSpecGroup. While it is null, count
     * changes still update selectAmount.
     */
    private SpecsSelectListener selectListener;


    public GoodsSpecGroupView(@NonNull Context context) {
        this(context, null);
    }

    public GoodsSpecGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsSpecGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Title and grid are built here, so every setter can use them straight after construction.
        initViews(context);
    }

    private void initViews(Context context) {
        removeAllViews();

        titleText = new TextView(context);
        titleText.setTextColor(ColorUtils.getColor(R.color.black_333333));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LayoutParams txtParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtParams.topMargin = DimenUtils.dp2px(12);
        addView(titleText, txtParams);

        specGrid = new GridLayout(getContext());
        // A single column stacks the rows vertically, and each row fills the width.
        specGrid.setColumnCount(1);//单列
        specGrid.setOrientation(GridLayout.VERTICAL);
        LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gridParams.topMargin = DimenUtils.dp2px(4);
        addView(specGrid, gridParams);
    }

    public void setOnSpecsSelectListener(SpecsSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * A null group is ignored and the current rows stay. titleSize is in dip and titleColor is a
     * resolved color int. Groups that are not ProductSpecsBean keep their title text unchanged but
     * still have their rows rebuilt.
     */
    public void setSpecGroup(GoodsAttributeGroup specGroup, int titleSize, int titleColor) {
        if (specGroup == null) {
            return;
        }
        this.specGroup = specGroup;
        setTitleStyle(titleSize, titleColor);
        if (specGroup instanceof MxbcProduct.ProductSpecsBean) {
            MxbcProduct.ProductSpecsBean group = (MxbcProduct.ProductSpecsBean) specGroup;
            // A maxSelect above 1 counts as multi-select. Otherwise the title says single choice.
            if (group.maxSelect > 1) {
                //多选
                String hint = "";
                // Example: minSelect 2 gives the hint "最少2份", which is appended to the label. With
                // minSelect 0 the hint stays empty.
                if (group.minSelect > 0) {
                    hint = "最少" + group.minSelect + "份";
                }
                String divInfo;
                // isMulti also decides whether a row's own limit is maxSelect or 1 (see
                // addSpecView), so the label and the limit agree.
                if (specGroup.isMulti()) {
                    divInfo = String.format("%s（多选，可重复）", specGroup.getAttributeGroup()) + hint;
                } else {
                    divInfo = String.format("%s（多选，不可重复）", specGroup.getAttributeGroup()) + hint;
                }
                // Only the minimum hint is colored red within the title.
                CharSequence text = SpanUtils.applyColorSpans(divInfo, ColorUtils.getColor(R.color.red), hint);
                titleText.setText(text);
            } else {
                //单选
                titleText.setText(String.format("%s（单选）", specGroup.getAttributeGroup()));
            }
        }
        refreshSpecs();
    }

    /**
     * If the attribute list is null, the old rows are left in place instead of being cleared.
     */
    private void refreshSpecs() {
        if (specGroup.getGoodsAttributes() != null) {
            specGrid.removeAllViews();
            for (GoodsAttribute item : specGroup.getGoodsAttributes()) {
                addSpecView(item, specGroup.isMulti());
            }
        }
    }

    /**
     * Attributes that are not SpecsBean get no row. When repeatable is false, each row is capped
     * at 1, so a second tap on the same spec triggers onMaxExceeded(1) and shows the no-repeat
     * toast.
     */
    private void addSpecView(GoodsAttribute item, boolean repeatable) {
        if (item instanceof MxbcProduct.ProductSpecsBean.SpecsBean) {
            SpecsGoodsView specsView = new SpecsGoodsView(getContext());
            // getSelectAttributes reads this tag to turn selected rows back into attributes.
            specsView.setTag(item);
            specsView.setMaxLimit(repeatable ? ((MxbcProduct.ProductSpecsBean) specGroup).maxSelect : 1);

            MxbcProduct.ProductSpecsBean.SpecsBean specsBean = (MxbcProduct.ProductSpecsBean.SpecsBean) item;
            specsView.setNameAndPrice(specsBean.specName, formatPrice(specsBean));
            // The row starts from the stored selectAmount, so rebuilding the rows keeps earlier
            // picks.
            specsView.setNumberAndStep(specsBean.selectAmount, 1);
            specsView.setNumberChangeListener(new SpecsGoodsView.NumberChangeListener() {
                @Override
                public boolean onIncrease(int oldNumber, int newNumber) {
                    // The row has already raised its number and selected state, but this bean's
                    // selectAmount is not yet updated, so the sum is the total before this tap.
                    // Example: maxSelect 2 with two rows at 1 each gives 2 >= 2, so the toast
                    // shows and returning false rolls the row back.
                    if (getSelectedCount((MxbcProduct.ProductSpecsBean) specGroup)
                            >= ((MxbcProduct.ProductSpecsBean) specGroup).maxSelect) {
                        ToastUtils.show(String.format("最多选择%s份%s",
                                ((MxbcProduct.ProductSpecsBean) specGroup).maxSelect,
                                ((MxbcProduct.ProductSpecsBean) specGroup).specName));
                        return false;
                    }
                    // selectAmount changes only after the group limit passes, so a rejected tap
                    // leaves the data untouched.
                    specsBean.selectAmount = newNumber;
                    if (selectListener != null) {
                        selectListener.onSpecAdded(item);
                    }
                    return true;
                }

                @Override
                public boolean onDecrease(int oldNumber, int newNumber) {
                    // Decreases are always accepted. The row's minLimit is never set here, so it
                    // stays 0.
                    specsBean.selectAmount = newNumber;
                    if (selectListener != null) {
                        selectListener.onSpecRemoved(item);
                    }
                    return true;
                }

                @Override
                public void onMinExceeded(int minLimit) {
                    ToastUtils.show(String.format("最少选择%s份%s",
                            minLimit, ((MxbcProduct.ProductSpecsBean) specGroup).specName));
                }

                @Override
                public void onMaxExceeded(int maxLimit) {
                    // A limit of 1 comes from a non-repeatable group, so the message is "no
                    // repeats" instead of a count.
                    if (maxLimit == 1) {
                        ToastUtils.show("不可重复选择");
                    } else {
                        ToastUtils.show(String.format("最多选择%s份%s", maxLimit,
                                ((MxbcProduct.ProductSpecsBean) specGroup).specName));
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DimenUtils.dp2px(6);
            specGrid.addView(specsView, params);
        }
    }

    /**
     * A row counts as selected when its number is above 0 (see SpecsGoodsView.refreshState).
     * Returns an empty list when no row is selected.
     */
    List<GoodsAttribute> getSelectAttributes() {
        List<GoodsAttribute> list = new ArrayList<>();
        if (specGrid != null) {
            for (int i = 0; i < specGrid.getChildCount(); i++) {
                if (specGrid.getChildAt(i).isSelected()) {
                    Object tag = specGrid.getChildAt(i).getTag();
                    if (tag instanceof GoodsAttribute) {
                        list.add((GoodsAttribute) tag);
                    }
                }
            }
        }
        return list;
    }

    private void setTitleStyle(int titleSize, int titleColor) {
        titleText.setTextColor(titleColor);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
    }

    /**
     * Adds the selectAmount of each selected row whose bean is in group.specs. Membership uses the
     * list's contains, so it depends on how SpecsBean defines equality.
     */
    public int getSelectedCount(MxbcProduct.ProductSpecsBean group) {
        int count = 0;
        List<GoodsAttribute> selectAttributes = getSelectAttributes();
        for (GoodsAttribute item : selectAttributes) {
            if (item instanceof MxbcProduct.ProductSpecsBean.SpecsBean) {
                if (group.specs.contains(item)) {
                    count += ((MxbcProduct.ProductSpecsBean.SpecsBean) item).selectAmount;
                }
            }
        }
        return count;
    }

    /**
     * specPrice is in hundredths. Examples: 1200 becomes "￥12", 1250 becomes "￥12.5" and 1205
     * becomes "￥12.05".
     */
    private String formatPrice(MxbcProduct.ProductSpecsBean.SpecsBean specsBean) {
        int amount = specsBean.specPrice;
        String price = "￥";
        if (amount % 100 == 0) {
            price += String.valueOf(amount / 100);
        } else {
            price += String.valueOf(amount / 100.0);
        }
        return price;
    }
}
