/*
 * Captures a chosen set of product attributes as a comparable value: wrapTasteParam sorts each
 * attribute into a cup id, a spec entry with its amount, or a plain attribute id. equals and
 * hashCode compare these without regard to order, so a live selection can be matched against a
 * saved taste. getFavouriteAttribute and getSpecCount read a saved taste back, to preselect an
 * attribute in a group or to restore a spec amount. productId takes no part in any of this logic.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.model;

import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.model.GoodsAttributeGroup;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FavouriteTasteParam implements Serializable {
    public String cupId;
    public String productId;
    public List<String> attrs;
    /**
     * Each map holds the two keys "specId" and "selectAmount", both written by wrapTasteParam;
     * getSpecCount reads the amount back and both values feed hashCode.
     */
    public List<Map<String, Object>> specs;

    /**
     * A null list yields a param whose fields all stay null, while a non-null list, even an empty
     * one, gets a default cupId and empty lists, so the two results are not equal. If several cup
     * attributes are present, the last one wins.
     */
    public static FavouriteTasteParam wrapTasteParam(List<GoodsAttribute> attributes) {
        FavouriteTasteParam param = new FavouriteTasteParam();
        if (attributes != null) {
            param.cupId = "";
            param.attrs = new ArrayList<>();
            param.specs = new ArrayList<>();
            for (GoodsAttribute attribute : attributes) {
                if (attribute instanceof MxbcProduct.CupBean) {
                    param.cupId = attribute.getAttributeId();
                } else if (attribute instanceof MxbcProduct.ProductSpecsBean.SpecsBean) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("specId", attribute.getAttributeId());
                    item.put("selectAmount", ((MxbcProduct.ProductSpecsBean.SpecsBean) attribute).selectAmount);
                    param.specs.add(item);
                } else {
                    param.attrs.add(attribute.getAttributeId());
                }
            }
        }
        return param;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class must match rather than pass instanceof, so subclasses never compare
        // equal; cupId must match exactly, null included, and productId is ignored.
        if (obj != null && FavouriteTasteParam.class == obj.getClass()) {
            FavouriteTasteParam param = (FavouriteTasteParam) obj;
            return Objects.equals(this.cupId, param.cupId)
                    && sameItems(this.attrs, param.attrs)
                    && sameItems(this.specs, param.specs);
        }
        return false;
    }

    /**
     * Multiset comparison: null counts as empty, and order is ignored but duplicate counts must
     * match. Example: [a, a, b] against [a, b, b] passes the size check, but after one a is
     * removed from the copy [a, b, b] the second a is not found, so the result is false.
     */
    private static boolean sameItems(List<?> a, List<?> b) {
        List<?> left = a == null ? new ArrayList<>() : a;
        List<?> right = b == null ? new ArrayList<>() : b;
        if (left.size() != right.size()) {
            return false;
        }
        // Works on a copy so the other param's list is not modified by the removals.
        List<Object> rest = new ArrayList<>(right);
        for (Object item : left) {
            if (!rest.remove(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first attribute in the group whose id matches the saved value for its kind (the
     * cup id, any spec id, or any plain attribute id), or null; group and its attribute list must
     * be non-null.
     */
    public GoodsAttribute getFavouriteAttribute(GoodsAttributeGroup group) {
        for (GoodsAttribute goodsAttribute : group.getGoodsAttributes()) {
            if (goodsAttribute instanceof MxbcProduct.CupBean) {
                if (this.cupId != null && Objects.equals(goodsAttribute.getAttributeId(), this.cupId)) {
                    return goodsAttribute;
                }
            } else if (goodsAttribute instanceof MxbcProduct.ProductSpecsBean.SpecsBean) {
                if (this.specs != null) {
                    for (Map<String, Object> item : this.specs) {
                        if (Objects.equals(item.get("specId"), goodsAttribute.getAttributeId())) {
                            return goodsAttribute;
                        }
                    }
                }
            } else if (this.attrs != null) {
                for (String attrId : this.attrs) {
                    if (Objects.equals(attrId, goodsAttribute.getAttributeId())) {
                        return goodsAttribute;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the saved amount of the first spec map with this id. The result is 0 when specs is
     * null, when no map matches, or when the stored amount is null or not an Integer, because the
     * unboxing cast then throws and the exception is swallowed.
     */
    public int getSpecCount(String specId) {
        try {
            if (this.specs != null) {
                for (Map<String, Object> item : this.specs) {
                    if (Objects.equals(item.get("specId"), specId)) {
                        return (int) item.get("selectAmount");
                    }
                }
            }
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public int hashCode() {
        // Summing element hashes makes the result independent of list order, which matches the
        // multiset equals; leaving cupId out still gives equal params equal hashes. Both map
        // values, specId and amount, contribute.
        int hashCode = 0;
        try {
            if (this.attrs != null) {
                for (String attr : this.attrs) {
                    hashCode += attr.hashCode();
                }
            }
            if (this.specs != null) {
                for (Map<String, Object> spec : this.specs) {
                    for (Map.Entry<String, Object> entry : spec.entrySet()) {
                        hashCode += entry.getValue().hashCode();
                    }
                }
            }
        } catch (Exception e) {

        }
        return hashCode;
    }
}
