/*
 * Builds one child view per attribute group and gathers the user's choices from them. setData
 * stores the groups and an optional saved taste, then rebuilds: spec groups become
 * GoodsSpecGroupView with amounts restored from the taste, and other groups become
 * GoodsAttrGroupView with a preselection taken from ProductChooseAttributeService. Listeners and
 * title style are read only while children are built, so they must be set before setData or
 * refreshViews. getSelectAttributes and getSelectAttributesMutexAttrs walk the children in order
 * to collect the selections and the mutexAttrs ids of the selected attributes.
 */
package com.elsazo.luckycup.module.order.menu.choose.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.model.GoodsAttributeGroup;
import com.elsazo.luckycup.module.order.menu.choose.ProductChooseAttributeService;
import com.elsazo.luckycup.module.order.menu.choose.single.model.FavouriteTasteParam;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品属性视图（包含属性分类和规格分类）
 */
public class GoodsAttributeView extends LinearLayout {

    private List<GoodsAttributeGroup> attributeGroups;
    // 商品属性选择回调
    private AttributeSelectListener attributeListener;
    // 商品规格选择回调
    private SpecsSelectListener specsListener;
    private int titleTextSize;
    private int titleTextColor;
    /**
     * The saved taste used to seed spec amounts and preselections; it may be null.
     */
    private FavouriteTasteParam tasteParam;

    public GoodsAttributeView(Context context) {
        this(context, null);
    }

    public GoodsAttributeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsAttributeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setData(List<GoodsAttributeGroup> groups, FavouriteTasteParam taste) {
        attributeGroups = groups;
        tasteParam = taste;
        refreshViews();
    }

    /**
     * Children are visited in layout order, so results follow group order; a spec group left
     * without a view contributes nothing.
     */
    public List<GoodsAttribute> getSelectAttributes() {
        List<GoodsAttribute> retList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof GoodsAttrGroupView) {
                retList.addAll(((GoodsAttrGroupView) getChildAt(i)).getSelectAttributes());
            } else if (getChildAt(i) instanceof GoodsSpecGroupView) {
                retList.addAll(((GoodsSpecGroupView) getChildAt(i)).getSelectAttributes());
            }
        }
        return retList;
    }

    /**
     * Only GoodsAttrGroupView selections are scanned, and only ProductAttrsBean entries with
     * mutexAttrs contribute; ids from different attributes are concatenated with duplicates kept.
     */
    public List<String> getSelectAttributesMutexAttrs() {
        List<String> mutexAttrs = new ArrayList<>();
        List<GoodsAttribute> selectAttr = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof GoodsAttrGroupView) {
                selectAttr.addAll((((GoodsAttrGroupView) getChildAt(i)).getSelectAttributes()));
            }

        }
        for (GoodsAttribute at : selectAttr) {
            if (at instanceof MxbcProduct.ProductAttrsBeanX.ProductAttrsBean) {
                MxbcProduct.ProductAttrsBeanX.ProductAttrsBean attrsBean = (MxbcProduct.ProductAttrsBeanX.ProductAttrsBean) at;
                if (attrsBean.hasMutexAttrs()) {
                    mutexAttrs.addAll(attrsBean.mutexAttrs);
                }
            }
        }
        return mutexAttrs;
    }


    public void setOnAttributeSelectListener(AttributeSelectListener listener) {
        this.attributeListener = listener;
    }

    public void setOnSpecsSelectListener(SpecsSelectListener listener) {
        this.specsListener = listener;
    }

    /**
     * Discards every existing child, so selections not yet read are lost; null groups leave the
     * view empty.
     */
    public void refreshViews() {
        removeAllViews();
        if (attributeGroups == null) {
            return;
        }
        for (GoodsAttributeGroup group : attributeGroups) {
            addGroupView(group);
        }
    }

    private void addGroupView(GoodsAttributeGroup attributeGroup) {
        if (attributeGroup instanceof MxbcProduct.ProductSpecsBean) {
            MxbcProduct.ProductSpecsBean specsBean = (MxbcProduct.ProductSpecsBean) attributeGroup;
            // A spec group whose specs are null, or whose minSelect and maxSelect are both 1, gets
            // no view at all.
            if (specsBean.specs == null || (specsBean.maxSelect == 1 && specsBean.minSelect == 1)) {
                return;
            }
            // Overwrites selectAmount on the spec objects themselves: a spec found in the taste
            // gets its saved amount, for example 2, and any other spec, or every spec when there
            // is no taste, gets 0.
            for (MxbcProduct.ProductSpecsBean.SpecsBean spec : specsBean.specs) {
                if (tasteParam != null) {
                    spec.selectAmount = tasteParam.getSpecCount(spec.specId);
                } else {
                    spec.selectAmount = 0;
                }
            }
            GoodsSpecGroupView groupView = new GoodsSpecGroupView(getContext());
            LayoutParams params = new LayoutParams(-1, -2);
            params.topMargin = DimenUtils.dp2px(12);
            addView(groupView, params);
            groupView.setOnSpecsSelectListener(specsListener);
            groupView.setSpecGroup(attributeGroup, titleTextSize, titleTextColor);
        } else {
            GoodsAttrGroupView groupView = new GoodsAttrGroupView(getContext());
            LayoutParams params = new LayoutParams(-1, -2);
            params.topMargin = DimenUtils.dp2px(12);
            addView(groupView, params);
            groupView.setOnAttributeSelectListener(attributeListener);

            // If the service returns null, no chip is preselected, and the group view's posted
            // auto-select picks the first enabled chip.
            GoodsAttribute selectedAt = ServiceManager.getService(ProductChooseAttributeService.class).getRecommendAttribute(tasteParam, attributeGroup);
            groupView.bindGroup(attributeGroup, selectedAt, titleTextSize, titleTextColor);
        }

    }

    /**
     * Only stores the values; they take effect when the groups are next built by setData or
     * refreshViews.
     */
    public void setTitleStyle(int titleTextSize, int titleTextColor) {
        this.titleTextSize = titleTextSize;
        this.titleTextColor = titleTextColor;
    }
}
