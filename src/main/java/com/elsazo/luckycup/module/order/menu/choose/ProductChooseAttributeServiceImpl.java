/*
 * Keeps pending attribute selections in a map keyed by product id and routes each one to a screen
 * chosen by the product's kind. The screen finds its holder through getSelectHolder using the
 * productId extra. Each ending call removes the holder and then reports to the stored callback, so
 * a registered selection reports at most once. getRecommendAttribute does not touch the map.
 */
package com.elsazo.luckycup.module.order.menu.choose;

import android.app.Activity;
import android.content.Intent;

import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.model.GoodsAttributeGroup;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.menu.choose.combo.ComboActivity;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.ComboGroupActivity;
import com.elsazo.luckycup.module.order.menu.choose.single.ComboSingleAttributeActivity;
import com.elsazo.luckycup.module.order.menu.choose.single.SingleAttributeActivity;
import com.elsazo.luckycup.module.order.menu.choose.single.model.FavouriteTasteParam;
import com.elsazo.luckycup.module.order.menu.model.CornerTag;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxbase.activity.ActivityStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductChooseAttributeServiceImpl implements ProductChooseAttributeService {

    /**
     * 按 productId 保存进行中的属性选择
     */
    private final Map<String, SelectHolder> selectHolderMap = new HashMap<>();

    @Override
    public String serviceClassPath() {
        return ProductChooseAttributeServiceImpl.class.getName();
    }

    @Override
    public int version() {
        return 1;
    }

    @Override
    public void chooseProductAttribute(ShopInfo cart, ProductItem item, ChooseCallback callback) {
        // Null arguments or no foreground activity return silently: nothing is registered and no
        // callback fires.
        if (item == null || callback == null || cart == null) {
            return;
        }
        Activity activity = ActivityStack.instance.getTopActivity();
        if (activity == null) {
            return;
        }
        final String productId = item.getProduct().productId;
        // put replaces any holder already stored for this id, so selecting the same product again
        // before the first selection ends drops the first callback. The holder is stored before
        // startActivity because the started screen looks it up by this id while it builds.
        selectHolderMap.put(item.getProduct().productId, new SelectHolder(cart, item, callback));

        // 单品
        if (item.getProduct().isProductNormal()) {
            // Each of the three product kinds opens its own screen, and every screen receives only
            // the product id.
            Intent intent = new Intent(activity, SingleAttributeActivity.class);
            intent.putExtra("productId", productId);
            activity.startActivity(intent);
        }
        // 套餐
        else if (item.getProduct().isProductCombo()) {
            Intent intent = new Intent(activity, ComboActivity.class);
            intent.putExtra("productId", productId);
            activity.startActivity(intent);
        }
        // 带组件的套餐
        else if (item.getProduct().isProductComboGroup()) {
            Intent intent = new Intent(activity, ComboGroupActivity.class);
            intent.putExtra("productId", productId);
            activity.startActivity(intent);
        }
    }

    @Override
    public void chooseComboProductAttribute(ShopInfo cart, ProductItem item, boolean autoChoose, ChooseCallback callback) {
        if (item == null || callback == null || cart == null) {
            return;
        }
        Activity activity = ActivityStack.instance.getTopActivity();
        if (activity == null) {
            return;
        }
        final String productId = item.getProduct().productId;
        // The sub-item is registered under its own product id, so it sits beside the parent
        // combo's holder instead of replacing it, unless both share an id. The auto extra carries
        // autoChoose to the screen.
        selectHolderMap.put(item.getProduct().productId, new SelectHolder(cart, item, callback));

        Intent intent = new Intent(activity, ComboSingleAttributeActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("auto", autoChoose);
        activity.startActivity(intent);
    }

    @Override
    public void chooseCancel(String productId) {
        // The holder is removed before the callback runs, so a repeated or unknown id finds
        // nothing and fires no callback.
        SelectHolder holder = selectHolderMap.remove(productId);
        if (holder != null) {
            holder.getCallback().onItemRemoved(holder.item);
        }
    }

    @Override
    public void chooseDone(String productId) {
        SelectHolder holder = selectHolderMap.remove(productId);
        if (holder != null) {
            holder.getCallback().onItemChosen(holder.item);
        }
    }

    @Override
    public void chooseComboDone(String productId, List<ProductItem> itemList) {
        SelectHolder holder = selectHolderMap.remove(productId);
        if (holder != null) {
            // Reports the item registered at the start, together with the sub-item list supplied
            // by the screen.
            holder.getCallback().onComboChosen(holder.item, itemList);
        }
    }

    @Override
    public GoodsAttribute getRecommendAttribute(FavouriteTasteParam favouriteParam, GoodsAttributeGroup group) {
        // When a favourite parameter is given, it decides alone and no scan of the group happens.
        if (favouriteParam != null) {
            return favouriteParam.getFavouriteAttribute(group);
        }
        // The first cup or product attribute whose corner tag has isRec equal to 1 wins, otherwise
        // the first element. [A untagged, B tagged] gives B, and [A, C] both untagged gives A. An
        // empty list, a null group or a failed cast throws, and that becomes null.
        try {
            // 优先返回角标标记为推荐的属性
            for (Object o : group.getGoodsAttributes()) {
                if (o instanceof MxbcProduct.CupBean) {
                    CornerTag cornerTag = ((MxbcProduct.CupBean) o).cornerTag;
                    if (cornerTag != null && cornerTag.isRec == 1) {
                        return (GoodsAttribute) o;
                    }
                } else if (o instanceof MxbcProduct.ProductAttrsBeanX.ProductAttrsBean) {
                    CornerTag cornerTag = ((MxbcProduct.ProductAttrsBeanX.ProductAttrsBean) o).cornerTag;
                    if (cornerTag != null && cornerTag.isRec == 1) {
                        return (GoodsAttribute) o;
                    }
                }
            }
            return (GoodsAttribute) group.getGoodsAttributes().get(0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public SelectHolder getSelectHolder(String productId) {
        // Reads without removing, so the screen may call it repeatedly. It returns null when
        // nothing is pending for the id.
        return selectHolderMap.get(productId);
    }

}
