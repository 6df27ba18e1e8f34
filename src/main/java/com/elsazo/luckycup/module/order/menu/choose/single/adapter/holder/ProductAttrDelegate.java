/*
 * Binds the attribute row of the product detail list. It fills a GoodsAttributeView with the
 * item's attribute groups, writes each selection change back into the ProductAttrItem and tells
 * the adapter through event codes 14 and 15. A CollectFavouriteView shows whether the current
 * selection matches the saved favourite taste. Clicking it saves or deletes that taste through
 * PreferenceService, under a key built from the product id.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.adapter.holder;

import android.view.View;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.order.menu.choose.single.item.ProductAttrItem;
import com.elsazo.luckycup.module.order.menu.choose.single.model.FavouriteTasteParam;
import com.elsazo.luckycup.module.order.menu.choose.widget.CollectFavouriteView;
import com.elsazo.luckycup.module.order.menu.choose.widget.GoodsAttrGroupView;
import com.elsazo.luckycup.module.order.menu.choose.widget.GoodsAttributeView;
import com.elsazo.luckycup.module.order.menu.choose.widget.SpecsSelectListener;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.service.ServiceManager;

import app.adapter.ItemEventListener;

import java.util.List;

/**
 * @comment 商品属性holder
 **/
public class ProductAttrDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        // Matches ProductAttrItem, whose item type is 10.
        return item.getDataItemType() == 10;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {

        // Enabled for group type 3, which each item class in this list returns.
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        // A new holder wrapper is built on every bind, so view lookups and listeners are redone
        // each time; listener is the field inherited from the base delegate.
        new ProductAttrViewHolder(holder.itemView).bind((ProductAttrItem) item, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_product_detail_attr;
    }

    class ProductAttrViewHolder {

        GoodsAttributeView  attributeView;
        CollectFavouriteView collectView;

        ProductAttrViewHolder(View itemView) {
            collectView = itemView.findViewById(R.id.favourite_view);
            attributeView = itemView.findViewById(R.id.goods_attri);
        }

        /**
         * Runs later on the view's message queue rather than inline; each GoodsAttrGroupView child
         * then disables the attributes that clash with the whole current selection.
         */
        private void syncMutexAttrs() {
            attributeView.post(() -> {
                for (int i = 0; i < attributeView.getChildCount(); i++) {
                    if (attributeView.getChildAt(i) instanceof GoodsAttrGroupView) {
                        ((GoodsAttrGroupView) attributeView.getChildAt(i)).disableMutexAttrs(attributeView.getSelectAttributesMutexAttrs());
                    }
                }
            });
        }

        void bind(ProductAttrItem item, ItemEventListener listener) {
            if (item == null) {
                return;
            }
            collectView.setTasteParam(item.customTaste);
            attributeView.setTitleStyle(12, ColorUtils.getColor(R.color.black_777777));
            // A cup pick sets the label from the cup's first promotion label, or clears it to "",
            // then raises 15; attribute and spec picks raise 14. Each branch copies the view's
            // full selection into the item before notifying, so price getters read the new choice
            // when the listener fires. For attribute picks the clash sync is posted, so it takes
            // effect after the 14 event is sent.
            attributeView.setOnAttributeSelectListener(attribute -> {
                if (attribute instanceof MxbcProduct.CupBean) {
                    MxbcProduct.CupBean cupBean = (MxbcProduct.CupBean) attribute;
                    if (cupBean.promotionLabels != null && !cupBean.promotionLabels.isEmpty()) {
                        item.setGoodsLabel(cupBean.promotionLabels.get(0));
                    } else {
                        item.setGoodsLabel("");
                    }
                    item.setSelectAttributes(attributeView.getSelectAttributes());
                    notifyListener(15, item, 0, null);
                    collectView.refreshFavouriteState(attributeView.getSelectAttributes());
                } else if (attribute instanceof MxbcProduct.ProductAttrsBeanX.ProductAttrsBean) {
                    syncMutexAttrs();
                    item.setSelectAttributes(attributeView.getSelectAttributes());
                    collectView.refreshFavouriteState(attributeView.getSelectAttributes());
                    notifyListener(14, item, 0, null);
                } else if (attribute instanceof MxbcProduct.ProductSpecsBean.SpecsBean) {
                    item.setSelectAttributes(attributeView.getSelectAttributes());
                    collectView.refreshFavouriteState(attributeView.getSelectAttributes());
                    notifyListener(14, item, 0, null);
                }
            });
            // Spec add and remove take the same path as a spec pick: update the item, refresh the
            // favourite mark, raise 14.
            attributeView.setOnSpecsSelectListener(new SpecsSelectListener() {
                @Override
                public void onSpecAdded(GoodsAttribute attribute) {
                    if (attribute instanceof MxbcProduct.ProductSpecsBean.SpecsBean) {
                        item.setSelectAttributes(attributeView.getSelectAttributes());
                        collectView.refreshFavouriteState(attributeView.getSelectAttributes());
                        notifyListener(14, item, 0, null);
                    }
                }

                @Override
                public void onSpecRemoved(GoodsAttribute attribute) {
                    if (attribute instanceof MxbcProduct.ProductSpecsBean.SpecsBean) {
                        item.setSelectAttributes(attributeView.getSelectAttributes());
                        collectView.refreshFavouriteState(attributeView.getSelectAttributes());
                        notifyListener(14, item, 0, null);
                    }
                }
            });
            // Initial pass: fill the view with the groups and the saved taste, disable clashes,
            // and give the item the default selection so its prices are valid before any pick.
            attributeView.setData(item.productAttributeGroups, item.customTaste);
            syncMutexAttrs();
            item.setSelectAttributes(attributeView.getSelectAttributes());
            collectView.refreshFavouriteState(attributeView.getSelectAttributes());
            collectView.setOnClickListener(new LoginClickListener() {
                @Override
                public void onAuthorizedClick(View v) {
                    // The view's selected state marks a saved favourite, so a click toggles it:
                    // save the current selection when unselected, delete it when selected.
                    if (!v.isSelected()) {
                        saveFavourite(item.productId, attributeView.getSelectAttributes());
                    } else {
                        removeFavourite(item.productId);
                    }
                }
            });
        }

        /**
         * Builds the taste from the selection, tags it with the product id and stores it under the
         * same prefix-plus-id key that removeFavourite deletes.
         */
        private void saveFavourite(String productId, List<GoodsAttribute> attributes) {
            FavouriteTasteParam param = FavouriteTasteParam.wrapTasteParam(attributes);
            param.productId = productId;
            PreferenceService service = ServiceManager.getService(PreferenceService.class);
            service.saveProperty("productAttributeCollect" + productId, param);
            collectView.setTasteParam(param);
            collectView.updateFavouriteState(attributes, true);
        }

        private void removeFavourite(String productId) {
            PreferenceService service = ServiceManager.getService(PreferenceService.class);
            // After the stored taste is deleted, the mark is recomputed from the current selection
            // with no taste set.
            service.deleteProperty("productAttributeCollect" + productId);
            collectView.setTasteParam(null);
            collectView.refreshFavouriteState(attributeView.getSelectAttributes());
        }

    }
}
