/*
 * Serializable list item for one goods thumbnail, data group 3, item type 1. GoodsImageAdapter
 * matches it by type and shows the image URL. When that URL is null or empty, it shows the moreImg
 * drawable instead.
 */
package com.elsazo.luckycup.module.order.manage.adapter.goods;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class GoodsImageItem implements IItem, Serializable {

    private static final long serialVersionUID = -263523890539036463L;

    private String image;
    /**
     * Drawable resource id, used only when image is null or empty.
     */
    private int moreImg;

    public String getImage() {
        return image;
    }

    public int getMoreImg() {
        return moreImg;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMoreImg(int moreImg) {
        this.moreImg = moreImg;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 1;
    }
}
