/*
 * Plain serializable data for a product label: id, colour strings, shape type, text content and an
 * int isRec.
 */
package com.elsazo.luckycup.module.order.menu.model;

import java.io.Serializable;

/**
 * @description: 商品标签
 */
public class CornerTag implements Serializable {

    private static final long serialVersionUID = -8262055431628202060L;

    public String id;
    public String bgColor;
    public int shapeType;
    public String fontColor;
    public String content;
    public int isRec;
}
