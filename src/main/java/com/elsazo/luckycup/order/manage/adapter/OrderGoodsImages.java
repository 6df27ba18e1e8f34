/*
 * Base delegate that gives order-row delegates one shared helper. The helper fills a horizontal
 * RecyclerView with up to six product images from an order's product list, building a fresh
 * ItemAdapter on each call.
 */
package com.elsazo.luckycup.order.manage.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.manage.adapter.goods.GoodsImageAdapter;
import com.elsazo.luckycup.module.order.manage.adapter.goods.GoodsImageItem;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

abstract class OrderGoodsImages extends BaseItemDelegate {

    static void bindGoodsImages(RecyclerView recyclerView, List<OrderDetailResp.OrderProductBean> productList) {
        // Null input returns at once; an empty product list clears any previous adapter.
        if (recyclerView == null) {
            return;
        }
        if (productList == null || productList.isEmpty()) {
            recyclerView.setAdapter(null);
            return;
        }
        List<IItem> items = new ArrayList<>();
        // At most six slots are built. With 10 products, indexes 0 to 5 are built and slot 5
        // becomes the more image, so five product images show. With exactly 6 products, the sixth
        // is also replaced by the more image.
        for (int i = 0; i < Math.min(productList.size(), 6); i++) {
            GoodsImageItem imageItem = new GoodsImageItem();
            imageItem.setImage(productList.get(i).productLogo);
            // the sixth slot shows a "more" image instead of a product
            if (i == 5) {
                imageItem.setImage("");
                imageItem.setMoreImg(R.drawable.img_goods_more);
            }
            items.add(imageItem);
        }
        // A new adapter and layout manager replace the old ones on every bind, so a reused row
        // does not keep the previous order's images.
        ItemAdapter adapter = new ItemAdapter(recyclerView.getContext(), items);
        adapter.registerItemType(new GoodsImageAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

    }

}
