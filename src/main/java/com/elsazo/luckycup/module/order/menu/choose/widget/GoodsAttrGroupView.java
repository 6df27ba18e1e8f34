/*
 * Renders one attribute group as a title above a flowing set of single-choice chips. bindGroup
 * stores the group and the attribute to preselect, then rebuilds the chips: each one is a
 * RelativeLayout wrapping a value TextView tagged with its GoodsAttribute, plus an optional corner
 * badge tagged "corner_tag". Selection lives only in each value view's selected flag: a tap
 * selects its chip, clears the others through selectOnly and notifies the listener, and if nothing
 * is selected after binding, the first enabled chip is clicked automatically. getSelectAttributes
 * reads the flags back, and disableMutexAttrs disables the chips whose ids are in a given list.
 */
package com.elsazo.luckycup.module.order.menu.choose.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.model.GoodsAttributeGroup;
import com.elsazo.luckycup.module.order.menu.model.CornerTag;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品属性分类视图（不包含商品规格的分类）
 */
public class GoodsAttrGroupView extends LinearLayout {

    /**
     * Set by bindGroup; refreshAttributes reads it, so the view must be bound before any refresh.
     */
    private GoodsAttributeGroup attrGroup;
    // 当前的选中属性
    private GoodsAttribute selectedAttribute = null;
    /**
     * Called only when a chip changes from unselected to selected, whether by a tap or by the
     * automatic pick.
     */
    private AttributeSelectListener listener;
    private TextView titleView;
    private FlowLayout attrFlowLayout;

    public GoodsAttrGroupView(@NonNull Context context) {
        this(context, null);
    }

    public GoodsAttrGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsAttrGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 设置布局方向，包括分类名和属性列表
        setOrientation(VERTICAL);
        // Builds the fixed children: the title at index 0 and the flow layout at index 1.
        initViews(context);
    }

    public void bindGroup(GoodsAttributeGroup group,
                          GoodsAttribute selectedAttribute,
                          int titleTextSize,
                          int titleTextColor) {
        // A null group is ignored, leaving whatever was bound before.
        if (group == null) {
            return;
        }
        this.attrGroup = group;
        this.selectedAttribute = selectedAttribute;
        setTitleStyle(titleTextSize, titleTextColor);
        this.titleView.setText(group.getAttributeGroup());
        this.refreshAttributes();
    }

    private void initViews(Context context) {
        removeAllViews();
        titleView = new TextView(context);
        titleView.setTextColor(ColorUtils.getColor(R.color.black_333333));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LayoutParams params = new LayoutParams(-2, -2);
        params.topMargin = DimenUtils.dp2px(8);
        addView(titleView, params);

        attrFlowLayout = new FlowLayout(context);
        params = new LayoutParams(-1, -2);
        params.topMargin = DimenUtils.dp2px(4);
        addView(attrFlowLayout, params);

        attrFlowLayout.setRowSpacing(DimenUtils.dp2px(12));
    }

    private void refreshAttributes() {
        if (attrGroup.getGoodsAttributes() != null) {
            // A null attribute list leaves any chips from an earlier bind in place.
            attrFlowLayout.removeAllViews();
            for (GoodsAttribute goodsAttribute : attrGroup.getGoodsAttributes()) {
                addAttrItem(goodsAttribute);
            }
        }
        // Posted so the check runs after the current message, once the chips and any preselection
        // exist; only a group with nothing selected gets an automatic pick.
        post(() -> {
            if (getSelectAttributes().isEmpty()) {
                if (attrFlowLayout.getChildCount() > 0) {
                    setAutoSelect(attrFlowLayout);
                }
            }
        });
    }

    // 设置选中项
    private void setAutoSelect(FlowLayout flowLayout) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            TextView valueView = findValueView((RelativeLayout) flowLayout.getChildAt(i));
            // Disabled chips, such as ones greyed by disableMutexAttrs, are skipped; performClick
            // runs the chip's listener, so the listener is notified of the automatic choice too.
            if (valueView != null && valueView.isEnabled()) {
                valueView.performClick();
                break;
            }
        }
    }

    /**
     * Reads the selected flags of the value views; a tap keeps at most one selected, and the
     * result is empty when none is.
     */
    List<GoodsAttribute> getSelectAttributes() {
        List<GoodsAttribute> retList = new ArrayList<>();
        for (int i = 0; i < attrFlowLayout.getChildCount(); i++) {
            TextView valueView = findValueView((RelativeLayout) attrFlowLayout.getChildAt(i));
            if (valueView != null && valueView.isSelected()) {
                Object tagObj = valueView.getTag();
                if (tagObj instanceof GoodsAttribute) {
                    // Side effect: a selected spec is reported with its selectAmount forced to 1.
                    if (tagObj instanceof MxbcProduct.ProductSpecsBean.SpecsBean) {
                        ((MxbcProduct.ProductSpecsBean.SpecsBean) tagObj).selectAmount = 1;
                    }
                    retList.add((GoodsAttribute) tagObj);
                }
            }
        }
        return retList;
    }

    public void setOnAttributeSelectListener(AttributeSelectListener listener) {
        this.listener = listener;
    }


    private TextView createCornerTag(CornerTag cornerTag) {
        if (cornerTag == null || TextUtils.isEmpty(cornerTag.content)) {
            return null;
        }
        TextView valueView = new TextView(getContext());
        // Color.parseColor throws IllegalArgumentException for an unparseable string, so bgColor
        // and fontColor must both be valid colour strings.
        valueView.setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(4), DimenUtils.dp2px(4), DimenUtils.dp2px(4), 0, Color.parseColor(cornerTag.bgColor), Paint.Style.FILL));
        valueView.setText(cornerTag.content);
        valueView.setTextColor(Color.parseColor(cornerTag.fontColor));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        valueView.setPadding(DimenUtils.dp2px(4), 2, DimenUtils.dp2px(4), 2);
        // This tag is what lets findValueView tell the badge apart from the value view.
        valueView.setTag("corner_tag");
        valueView.setSingleLine();
        return valueView;
    }

    private RelativeLayout createAttrItem(GoodsAttribute goodsAttribute) {
        TextView valueView = new TextView(getContext());
        valueView.setTextColor(ColorUtils.getColor(R.color.black_777777));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        valueView.setGravity(Gravity.LEFT);
        valueView.setSingleLine();
        // The id lets the badge align to this view through ALIGN_RIGHT.
        valueView.setId(R.id.title);
        valueView.setBackgroundResource(R.drawable.bg_goods_attri_select);
        valueView.setPadding(DimenUtils.dp2px(9), 0, DimenUtils.dp2px(9), 0);

        RelativeLayout wrapper = new RelativeLayout(getContext());

        LayoutParams valueViewParams = new LayoutParams(-1, DimenUtils.dp2px(37));

        // Values longer than 6 characters get wrap_content width instead of filling the wrapper;
        // getAttributeValue must not return null here.
        if (goodsAttribute.getAttributeValue().length() > 6) {
            valueViewParams = new LayoutParams(-2, DimenUtils.dp2px(37));
        }
        valueViewParams.topMargin = DimenUtils.dp2px(9);
        valueViewParams.rightMargin = DimenUtils.dp2px(6);

        RelativeLayout.LayoutParams tagViewParams = new RelativeLayout.LayoutParams(-2, -2);
        tagViewParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.title);
        // The negative margin shifts the badge 6dp past the value view's right edge, into the
        // value view's own 6dp right margin.
        tagViewParams.rightMargin = DimenUtils.dp2px(-6);

        wrapper.addView(valueView, valueViewParams);
        if (createCornerTag(goodsAttribute.getCornerTag()) != null) {
            wrapper.addView(createCornerTag(goodsAttribute.getCornerTag()), tagViewParams);
        }
        return wrapper;
    }

    /**
     * A chip is 103dp by 40dp, or as wide as its content when the value is longer than 6
     * characters.
     */
    private void addAttrItem(GoodsAttribute goodsAttribute) {

        RelativeLayout itemLayout = createAttrItem(goodsAttribute);
        LayoutParams flowItemParams = new LayoutParams(DimenUtils.dp2px(103), DimenUtils.dp2px(40));

        if (goodsAttribute.getAttributeValue().length() > 6) {
            flowItemParams = new LayoutParams(-2, DimenUtils.dp2px(40));
        }
        flowItemParams.rightMargin = DimenUtils.dp2px(8);
        flowItemParams.gravity = Gravity.CENTER;
        attrFlowLayout.addView(itemLayout, flowItemParams);
        TextView valueView = findValueView(itemLayout);

        if (valueView == null) {
            return;
        }
        if (goodsAttribute instanceof MxbcProduct.ProductSpecsBean.SpecsBean) {
            MxbcProduct.ProductSpecsBean.SpecsBean specsBean = (MxbcProduct.ProductSpecsBean.SpecsBean) goodsAttribute;
            int price = specsBean.specPrice;
            // specPrice is divided by 100: 1500 shows as "name ¥15" by integer division, while
            // 1550 takes the float path and shows "name ¥15.5".
            if (price % 100 == 0) {
                valueView.setText(String.format("%s ¥%s", specsBean.specName, price / 100));
            } else {
                valueView.setText(String.format("%s ¥%s", specsBean.specName, price / 100f));
            }
            DimenUtils.setViewWidth(itemLayout, DimenUtils.dp2px(114));
        } else {
            valueView.setText(goodsAttribute.getAttributeValue());
        }
        valueView.setGravity(Gravity.CENTER_VERTICAL);
        // The tag links the chip back to its attribute for getSelectAttributes, disableMutexAttrs
        // and the listener.
        valueView.setTag(goodsAttribute);
        // Tapping a chip that is already selected does nothing, so a chip cannot be deselected by
        // tapping.
        valueView.setOnClickListener(v -> {
            if (!v.isSelected()) {
                v.setSelected(true);
                valueView.setTextColor(ColorUtils.getColor(R.color.red));
                GoodsAttrGroupView.this.selectOnly(valueView);
                if (listener != null && v.getTag() instanceof GoodsAttribute) {
                    listener.onAttributeSelected((GoodsAttribute) v.getTag());
                }
            }
        });
        // Preselection sets the flag and colour without a click, so the listener is not notified
        // and no other chip is cleared; the match uses the attribute's equals.
        if (goodsAttribute.equals(selectedAttribute)) {
            valueView.setTextColor(ColorUtils.getColor(R.color.red));
            valueView.setSelected(true);
        }

    }

    private void setTitleStyle(int textSize, int textColor) {
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * Returns the first child not tagged "corner_tag". The value view is added first and its tag
     * is a GoodsAttribute or null, so it is the one found; the result is null for an empty
     * wrapper.
     */
    private TextView findValueView(RelativeLayout relativeLayout) {
        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            if (relativeLayout.getChildAt(i).getTag() == null || (relativeLayout.getChildAt(i).getTag() != null
                    && !relativeLayout.getChildAt(i).getTag().equals("corner_tag"))) {
                return (TextView) relativeLayout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Clears every chip other than the given view and resets its text to the normal colour.
     */
    public void selectOnly(View selected) {
        for (int i = 0; i < attrFlowLayout.getChildCount(); i++) {
            TextView valueView = findValueView((RelativeLayout) attrFlowLayout.getChildAt(i));
            if (selected != valueView) {
                valueView.setSelected(false);
                valueView.setTextColor(ColorUtils.getColor(R.color.black_777777));
            }
        }
    }

    /**
     * mutexAttrs must be non-null. Matching chips are deselected without notifying the listener,
     * then disabled, greyed and stripped of their click listener.
     */
    public void disableMutexAttrs(List<String> mutexAttrs) {
        for (int i = 0; i < attrFlowLayout.getChildCount(); i++) {
            TextView valueView = findValueView((RelativeLayout) attrFlowLayout.getChildAt(i));
            if (valueView != null) {
                GoodsAttribute goodsAttribute = (GoodsAttribute) valueView.getTag();
                if (mutexAttrs.contains(goodsAttribute.getAttributeId())) {
                    valueView.setSelected(false);
                    valueView.setEnabled(false);
                    valueView.setTextColor(ColorUtils.getColor(R.color.grey_cccccc));
                    valueView.setOnClickListener(null);
                } else {
                    // A chip that is still selected keeps its highlight colour.
                    if (!valueView.isSelected()) {
                        valueView.setTextColor(ColorUtils.getColor(R.color.black_777777));
                    }
                    valueView.setEnabled(true);
                    // The listener is installed again because an earlier call may have removed it;
                    // this is how a chip disabled before becomes usable again.
                    valueView.setOnClickListener(v -> {
                        if (!v.isSelected()) {
                            v.setSelected(true);
                            valueView.setTextColor(ColorUtils.getColor(R.color.red));
                            selectOnly(valueView);
                            if (listener != null && v.getTag() instanceof GoodsAttribute) {
                                listener.onAttributeSelected((GoodsAttribute) v.getTag());
                            }
                        }
                    });
                }
            }
        }

    }
}
