/*
 * Package-private common base for the goods list delegates; it adds nothing to BaseItemDelegate.
 */
package com.elsazo.luckycup.module.order.manage.adapter.goods;

import com.elsazo.mxadapter.base.BaseItemDelegate;

abstract class BaseGoodsAdapter extends BaseItemDelegate {
}
